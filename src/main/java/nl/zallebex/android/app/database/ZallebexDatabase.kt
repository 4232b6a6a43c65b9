/*
 * Room database declaration whose only data access is the notification DAO.
 */
package nl.zallebex.android.app.database

import androidx.room.RoomDatabase
import app.notification.NotificationDao

abstract class ZallebexDatabase : RoomDatabase() {

	abstract fun getDao() : NotificationDao
}
