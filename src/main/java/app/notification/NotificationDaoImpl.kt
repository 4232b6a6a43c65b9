package app.notification

import C3.b_2
import E3.h_2
import H3.d_2
import converters.Converter
import tk.k_2
import tk.v_2
import y3.e_2
import y3.q
import java.time.ZonedDateTime

/**
 * Reads and writes rows of the `notification` table. Each statement is prepared, used and closed
 * inside one callback, so none outlives its call.
 */
class NotificationDaoImpl(
    __db: q,
) : NotificationDao {
    private val __db: q

    private val converter: Converter

    private val __insertAdapterOfNotificationEntity: e_2<NotificationEntity>

    init {
        this.__db = __db
        this.converter = Converter()
        this.__insertAdapterOfNotificationEntity = object : e_2<NotificationEntity>() {
            // OR REPLACE makes a row that collides on a unique key replace the stored row instead
            // of failing, so inserting the same notification again acts as an update.
            protected override fun b(): String =
                "INSERT OR REPLACE INTO `notification` (`identifier`,`title`,`body`,`fireDate`,`url`,`channel`) VALUES (?,?,?,?,?,?)"

            // Positions 1 to 6 follow the column list in the INSERT text. Reordering only one side
            // writes values into the wrong columns.
            protected override fun a(statement: d_2, entity: NotificationEntity) {
                statement.I(1, entity.identifier)
                statement.I(2, entity.title)
                statement.I(3, entity.body)
                // fireDate is stored as the converter's string. A null result takes the separate
                // branch for position 4 instead of being written as a string.
                val _tmp: String? = converter.fromZonedDateTime(entity.fireDate)
                if (_tmp == null) {
                    statement.p(4)
                } else {
                    statement.I(4, _tmp)
                }
                // url is the only nullable field of the entity, so among the direct fields it
                // alone needs a null branch.
                val _tmpUrl: String? = entity.url
                if (_tmpUrl == null) {
                    statement.p(5)
                } else {
                    statement.I(5, _tmpUrl)
                }
                statement.I(6, entity.channel)
            }
        }
    }

    override fun insert(notification: NotificationEntity): tk.b_2 =
        b_2.a(
            this.__db,
            false,
            true,
            { _connection ->
                __insertAdapterOfNotificationEntity.c(_connection, notification)
            },
        )

    override fun deleteByIdentifier(identifier: String): tk.b_2 =
        b_2.a(
            this.__db,
            false,
            true,
            { _connection ->
                val _sql: String = "DELETE FROM notification WHERE identifier = ?"
                val _stmt: d_2 = _connection.k1(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.I(_argIndex, identifier)
                    _stmt.e1()
                } finally {
                    _stmt.close()
                }
                return@a
            },
        )

    /**
     * The bound is inclusive, so a notification firing exactly at dateTime is removed too. The
     * comparison runs on the stored strings, so it follows time order only as far as the
     * converter's text sorts in time order.
     */
    override fun deleteBefore(dateTime: ZonedDateTime): tk.b_2 =
        b_2.a(
            this.__db,
            false,
            true,
            { _connection ->
                val _sql: String = "DELETE FROM notification WHERE fireDate <= ?"
                val _stmt: d_2 = _connection.k1(_sql)
                try {
                    var _argIndex: Int = 1
                    val _tmp: String? = converter.fromZonedDateTime(dateTime)
                    if (_tmp == null) {
                        _stmt.p(_argIndex)
                    } else {
                        _stmt.I(_argIndex, _tmp)
                    }
                    _stmt.e1()
                } finally {
                    _stmt.close()
                }
                return@a
            },
        )

    /**
     * Reads at most the first matching row and yields null when no row matches.
     */
    override fun findByIdentifier(identifier: String): k_2<NotificationEntity> =
        b_2.b(
            this.__db,
            true,
            false,
            { _connection ->
                val _sql: String = "SELECT * FROM notification WHERE identifier = ?"
                val _stmt: d_2 = _connection.k1(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.I(_argIndex, identifier)
                    // Columns are looked up by name because SELECT * fixes no column order here.
                    val _columnIndexOfIdentifier: Int = h_2.c(_stmt, "identifier")
                    val _columnIndexOfTitle: Int = h_2.c(_stmt, "title")
                    val _columnIndexOfBody: Int = h_2.c(_stmt, "body")
                    val _columnIndexOfFireDate: Int = h_2.c(_stmt, "fireDate")
                    val _columnIndexOfUrl: Int = h_2.c(_stmt, "url")
                    val _columnIndexOfChannel: Int = h_2.c(_stmt, "channel")
                    val _result: NotificationEntity?
                    if (_stmt.e1()) {
                        val _tmpIdentifier: String
                        _tmpIdentifier = _stmt.O0(_columnIndexOfIdentifier)
                        val _tmpTitle: String
                        _tmpTitle = _stmt.O0(_columnIndexOfTitle)
                        val _tmpBody: String
                        _tmpBody = _stmt.O0(_columnIndexOfBody)
                        val _tmp: String?
                        if (_stmt.isNull(_columnIndexOfFireDate)) {
                            _tmp = null
                        } else {
                            _tmp = _stmt.O0(_columnIndexOfFireDate)
                        }
                        val _tmpFireDate: ZonedDateTime?
                        _tmpFireDate = converter.toZonedDateTime(_tmp)
                        // The entity needs a non-null fireDate. A null column, or a string the
                        // converter maps to null, fails the read instead of building an entity.
                        if (_tmpFireDate == null) {
                            throw IllegalStateException("Expected NON-NULL 'java.time.ZonedDateTime', but it was NULL.")
                        }
                        val _tmpUrl: String?
                        if (_stmt.isNull(_columnIndexOfUrl)) {
                            _tmpUrl = null
                        } else {
                            _tmpUrl = _stmt.O0(_columnIndexOfUrl)
                        }
                        val _tmpChannel: String
                        _tmpChannel = _stmt.O0(_columnIndexOfChannel)
                        _result = NotificationEntity(_tmpIdentifier, _tmpTitle, _tmpBody, _tmpFireDate, _tmpUrl, _tmpChannel)
                    } else {
                        _result = null
                    }
                    return@b _result
                } finally {
                    _stmt.close()
                }
            },
        )

    /**
     * An empty table gives an empty list, not null. One row with an unusable fireDate makes the
     * whole read throw.
     */
    override fun getAll(): v_2<List<NotificationEntity>> =
        b_2.c(
            this.__db,
            true,
            false,
            { _connection ->
                val _sql: String = "SELECT * FROM notification"
                val _stmt: d_2 = _connection.k1(_sql)
                try {
                    val _columnIndexOfIdentifier: Int = h_2.c(_stmt, "identifier")
                    val _columnIndexOfTitle: Int = h_2.c(_stmt, "title")
                    val _columnIndexOfBody: Int = h_2.c(_stmt, "body")
                    val _columnIndexOfFireDate: Int = h_2.c(_stmt, "fireDate")
                    val _columnIndexOfUrl: Int = h_2.c(_stmt, "url")
                    val _columnIndexOfChannel: Int = h_2.c(_stmt, "channel")
                    val _result: MutableList<NotificationEntity> = ArrayList<NotificationEntity>()
                    while (_stmt.e1()) {
                        val _item: NotificationEntity
                        val _tmpIdentifier: String
                        _tmpIdentifier = _stmt.O0(_columnIndexOfIdentifier)
                        val _tmpTitle: String
                        _tmpTitle = _stmt.O0(_columnIndexOfTitle)
                        val _tmpBody: String
                        _tmpBody = _stmt.O0(_columnIndexOfBody)
                        val _tmp: String?
                        if (_stmt.isNull(_columnIndexOfFireDate)) {
                            _tmp = null
                        } else {
                            _tmp = _stmt.O0(_columnIndexOfFireDate)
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
                            _tmpUrl = _stmt.O0(_columnIndexOfUrl)
                        }
                        val _tmpChannel: String
                        _tmpChannel = _stmt.O0(_columnIndexOfChannel)
                        _item = NotificationEntity(_tmpIdentifier, _tmpTitle, _tmpBody, _tmpFireDate, _tmpUrl, _tmpChannel)
                        _result.add(_item)
                    }
                    return@c _result
                } finally {
                    _stmt.close()
                }
            },
        )

    companion object {
        // This DAO needs no extra type converters from the database.
        fun getRequiredConverters(): List<Any> = emptyList()
    }
}
