/*
 * Persists notification rows for the NotificationDao contract, using the `notification` table with
 * columns identifier, title, body, fireDate, url and channel. Writes go through one insert adapter
 * or through hand-bound DELETE statements. Reads map each result row back to a NotificationEntity
 * by looking up column indexes by name. The fireDate value crosses the database boundary only as
 * text made and parsed by a shared Converter. Every operation is wrapped in an RxJava3
 * Completable, Maybe or Single via RxRoom, so no SQL runs until the returned stream is subscribed
 * to.
 */
package app.notification

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.rxjava3.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement
import converters.Converter
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import java.time.ZonedDateTime
import kotlin.reflect.KClass

class NotificationDaoImpl(
    __db: RoomDatabase,
) : NotificationDao {
    private val __db: RoomDatabase

    /**
     * One instance serves the insert adapter, deleteBefore and both readers, so fireDate is
     * written and read back through the same conversion pair.
     */
    private val converter: Converter

    /**
     * Built in init because it captures converter; its bind order must match the six placeholders
     * of its query, one per column in the listed order.
     */
    private val __insertAdapterOfNotificationEntity: EntityInsertAdapter<NotificationEntity>

    init {
        this.__db = __db
        this.converter = Converter()
        this.__insertAdapterOfNotificationEntity = object : EntityInsertAdapter<NotificationEntity>() {
            // With INSERT OR REPLACE, a row that collides with an existing one on a unique
            // constraint replaces it instead of failing the insert.
            protected override fun createQuery(): String =
                "INSERT OR REPLACE INTO `notification` (`identifier`,`title`,`body`,`fireDate`,`url`,`channel`) VALUES (?,?,?,?,?,?)"

            // Placeholders are 1-based: identifier 1, title 2, body 3, fireDate 4, url 5, channel
            // 6.
            protected override fun bind(statement: SQLiteStatement, entity: NotificationEntity) {
                statement.bindText(1, entity.identifier)
                statement.bindText(2, entity.title)
                statement.bindText(3, entity.body)
                // A null from the converter is stored as SQL NULL, and both readers reject such a
                // row with an IllegalStateException when they load it.
                val _tmp: String? = converter.fromZonedDateTime(entity.fireDate)
                if (_tmp == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindText(4, _tmp)
                }
                // url is the only nullable property, so it alone needs a NULL branch; the other
                // text fields are bound directly.
                val _tmpUrl: String? = entity.url
                if (_tmpUrl == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindText(5, _tmpUrl)
                }
                statement.bindText(6, entity.channel)
            }
        }
    }

    /**
     * The flags mark this as a write (not read-only) that runs inside a transaction.
     */
    override fun insert(notification: NotificationEntity): Completable =
        RxRoom.createCompletable(
            this.__db,
            false,
            true,
            { _connection ->
                __insertAdapterOfNotificationEntity.insert(_connection, notification)
            },
        )

    /**
     * Deleting an identifier that has no row is not an error: the statement affects zero rows and
     * the Completable still completes.
     */
    override fun deleteByIdentifier(identifier: String): Completable =
        RxRoom.createCompletable(
            this.__db,
            false,
            true,
            { _connection ->
                val _sql: String = "DELETE FROM notification WHERE identifier = ?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, identifier)
                    // A single step runs the DELETE, and the finally block closes the prepared
                    // statement even when binding or stepping throws.
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return@createCompletable
            },
        )

    /**
     * Removes every row whose stored fireDate text compares less than or equal to the converted
     * bound, so an exact match is deleted too.
     */
    override fun deleteBefore(dateTime: ZonedDateTime): Completable =
        RxRoom.createCompletable(
            this.__db,
            false,
            true,
            { _connection ->
                val _sql: String = "DELETE FROM notification WHERE fireDate <= ?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    val _tmp: String? = converter.fromZonedDateTime(dateTime)
                    // If the converter yields null, NULL is bound, and `fireDate <= NULL` is never
                    // true in SQL, so nothing is deleted.
                    if (_tmp == null) {
                        _stmt.bindNull(_argIndex)
                    } else {
                        _stmt.bindText(_argIndex, _tmp)
                    }
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return@createCompletable
            },
        )

    /**
     * Read-only and outside a transaction, per the flags. Only the first step is read, so the
     * Maybe gets the first match, or a null result that ends it empty when nothing matches.
     */
    override fun findByIdentifier(identifier: String): Maybe<NotificationEntity> =
        RxRoom.createMaybe(
            this.__db,
            true,
            false,
            { _connection ->
                val _sql: String = "SELECT * FROM notification WHERE identifier = ?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, identifier)
                    // Indexes are resolved by column name rather than taken from SELECT * order,
                    // and a missing column throws before any row is read.
                    val _columnIndexOfIdentifier: Int = getColumnIndexOrThrow(_stmt, "identifier")
                    val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                    val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
                    val _columnIndexOfFireDate: Int = getColumnIndexOrThrow(_stmt, "fireDate")
                    val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
                    val _columnIndexOfChannel: Int = getColumnIndexOrThrow(_stmt, "channel")
                    val _result: NotificationEntity?
                    if (_stmt.step()) {
                        val _tmpIdentifier: String
                        _tmpIdentifier = _stmt.getText(_columnIndexOfIdentifier)
                        val _tmpTitle: String
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                        val _tmpBody: String
                        _tmpBody = _stmt.getText(_columnIndexOfBody)
                        val _tmp: String?
                        if (_stmt.isNull(_columnIndexOfFireDate)) {
                            _tmp = null
                        } else {
                            _tmp = _stmt.getText(_columnIndexOfFireDate)
                        }
                        val _tmpFireDate: ZonedDateTime?
                        _tmpFireDate = converter.toZonedDateTime(_tmp)
                        // A stored NULL, or text the converter turns into null, cannot fill the
                        // non-null property, so the row is reported as an error instead of being
                        // returned.
                        if (_tmpFireDate == null) {
                            throw IllegalStateException("Expected NON-NULL 'java.time.ZonedDateTime', but it was NULL.")
                        }
                        val _tmpUrl: String?
                        if (_stmt.isNull(_columnIndexOfUrl)) {
                            _tmpUrl = null
                        } else {
                            _tmpUrl = _stmt.getText(_columnIndexOfUrl)
                        }
                        val _tmpChannel: String
                        _tmpChannel = _stmt.getText(_columnIndexOfChannel)
                        _result = NotificationEntity(_tmpIdentifier, _tmpTitle, _tmpBody, _tmpFireDate, _tmpUrl, _tmpChannel)
                    } else {
                        _result = null
                    }
                    return@createMaybe _result
                } finally {
                    _stmt.close()
                }
            },
        )

    /**
     * Loads the whole table with no ORDER BY, so row order is whatever SQLite returns; an empty
     * table gives an empty list, not an error.
     */
    override fun getAll(): Single<List<NotificationEntity>> =
        RxRoom.createSingle(
            this.__db,
            true,
            false,
            { _connection ->
                val _sql: String = "SELECT * FROM notification"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    val _columnIndexOfIdentifier: Int = getColumnIndexOrThrow(_stmt, "identifier")
                    val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                    val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
                    val _columnIndexOfFireDate: Int = getColumnIndexOrThrow(_stmt, "fireDate")
                    val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
                    val _columnIndexOfChannel: Int = getColumnIndexOrThrow(_stmt, "channel")
                    val _result: MutableList<NotificationEntity> = ArrayList<NotificationEntity>()
                    // Each step advances one row until it returns false. One row with a null
                    // fireDate aborts the whole read through the exception below, and the rows
                    // already collected are discarded.
                    while (_stmt.step()) {
                        val _item: NotificationEntity
                        val _tmpIdentifier: String
                        _tmpIdentifier = _stmt.getText(_columnIndexOfIdentifier)
                        val _tmpTitle: String
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                        val _tmpBody: String
                        _tmpBody = _stmt.getText(_columnIndexOfBody)
                        val _tmp: String?
                        if (_stmt.isNull(_columnIndexOfFireDate)) {
                            _tmp = null
                        } else {
                            _tmp = _stmt.getText(_columnIndexOfFireDate)
                        }
                        val _tmpFireDate: ZonedDateTime?
                        _tmpFireDate = converter.toZonedDateTime(_tmp)
                        if (_tmpFireDate == null) {
                            throw IllegalStateException("Expected NON-NULL 'java.time.ZonedDateTime', but it was NULL.")
                        }
                        val _tmpUrl: String?
                        if (_stmt.isNull(_columnIndexOfUrl)) {
                            _tmpUrl = null
                        } else {
                            _tmpUrl = _stmt.getText(_columnIndexOfUrl)
                        }
                        val _tmpChannel: String
                        _tmpChannel = _stmt.getText(_columnIndexOfChannel)
                        _item = NotificationEntity(_tmpIdentifier, _tmpTitle, _tmpBody, _tmpFireDate, _tmpUrl, _tmpChannel)
                        _result.add(_item)
                    }
                    return@createSingle _result
                } finally {
                    _stmt.close()
                }
            },
        )

    companion object {
        // This DAO needs no extra type converters from the database.
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
