/*
 * Room implementation of the database, holding a single `notification` table keyed by
 * `identifier`. The open delegate creates, drops and checks the schema and records its identity
 * hash so a changed schema is detected on open. The invalidation tracker watches the same table
 * that `clearAllTables` empties, and the DAO is created lazily against this instance. No
 * auto-migrations or auto-migration specs are declared, so any version change needs migrations
 * supplied elsewhere.
 */
package nl.zallebex.android.app.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import app.notification.NotificationDao
import app.notification.NotificationDaoImpl
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
class ZallebexDatabase_Impl : ZallebexDatabase() {
  /**
   * Created on first `getDao` call and then reused, so every caller shares one DAO bound to this
   * database.
   */
  private val daoLazy: Lazy<NotificationDaoImpl> = lazy {
    NotificationDaoImpl(this)
  }

  override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 7, with the identity hash and its legacy form that Room compares against the
    // hash stored in the master table.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(7, "234fa009b62ceb3caaa9fe2309888220", "d8640a999ac49aaad90d8069656759bc") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // `url` is the only nullable column; `identifier` is the primary key, so inserting a
        // duplicate identifier conflicts with the existing row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `notification` (`identifier` TEXT NOT NULL, `title` TEXT NOT NULL, `body` TEXT NOT NULL, `fireDate` TEXT NOT NULL, `url` TEXT, `channel` TEXT NOT NULL, PRIMARY KEY(`identifier`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Stores the same identity hash passed to the delegate, so the next open can tell whether
        // the on-disk schema matches this code.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '234fa009b62ceb3caaa9fe2309888220')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `notification`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts change tracking on each open, so observers of `notification` are notified when it
        // changes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes full-text-search sync triggers before any migration runs so they cannot
        // interfere with table changes.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected table description and compares it with the one read from the
      // connection; any difference in column type, nullability or primary-key position fails
      // validation.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsNotification: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Arguments are name, type, not-null, primary-key position and default; position 1 marks
        // `identifier` as the sole key column, while 0 marks a non-key column.
        _columnsNotification.put("identifier", TableInfo.Column("identifier", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotification.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotification.put("body", TableInfo.Column("body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotification.put("fireDate", TableInfo.Column("fireDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotification.put("url", TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotification.put("channel", TableInfo.Column("channel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNotification: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesNotification: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoNotification: TableInfo = TableInfo("notification", _columnsNotification, _foreignKeysNotification, _indicesNotification)
        val _existingNotification: TableInfo = read(connection, "notification")
        // On mismatch the message lists both the expected and the found table so the differing
        // column can be spotted.
        if (!_infoNotification.equals(_existingNotification)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |notification(nl.zallebex.android.domains.notifications.dao.NotificationEntity).
              | Expected:
              |""".trimMargin() + _infoNotification + """
              |
              | Found:
              |""".trimMargin() + _existingNotification)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }


  /**
   * Only `notification` is tracked; there are no shadow or view tables to map.
   */
  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "notification")
  }

  /**
   * Tells Room which type converters the DAO needs so it can check they were provided when the
   * database is built.
   */
  public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(NotificationDao::class, NotificationDaoImpl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Deletes every row of the `notification` table.
   */
  public override fun clearAllTables() {
    super.performClear(false, "notification")
  }

  /**
   * Returns the lazily built DAO, the same instance on every call.
   */
  override fun getDao(): NotificationDao = daoLazy.value
}
