/*
 * Builds the app's Room database, kept in the zallebex.db file; each call builds a new database
 * object.
 */
package app.di

import android.content.Context
import androidx.room.Room
import nl.zallebex.android.app.database.ZallebexDatabase

object DatabaseModule {
    @JvmStatic
    fun provide(context: Context): ZallebexDatabase =
        Room.databaseBuilder(context, ZallebexDatabase::class.java, "zallebex.db").build()
}
