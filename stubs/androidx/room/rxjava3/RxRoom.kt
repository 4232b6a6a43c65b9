// Stand-in for room-rxjava3's RxRoom (not served by Maven Central): the three calls the generated DAO makes, run on room-runtime.
package androidx.room.rxjava3

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single

/** Each call runs [block] on one of the database's connections when subscribed to. */
object RxRoom {
    @JvmStatic
    fun createCompletable(db: RoomDatabase, isReadOnly: Boolean, inTransaction: Boolean, block: (SQLiteConnection) -> Unit): Completable =
        Completable.fromAction { performBlocking(db, isReadOnly, inTransaction, block) }

    /** Completes empty when [block] finds no row. */
    @JvmStatic
    fun <T : Any> createMaybe(db: RoomDatabase, isReadOnly: Boolean, inTransaction: Boolean, block: (SQLiteConnection) -> T?): Maybe<T> =
        Maybe.fromCallable { performBlocking(db, isReadOnly, inTransaction, block) }

    @JvmStatic
    fun <T : Any> createSingle(db: RoomDatabase, isReadOnly: Boolean, inTransaction: Boolean, block: (SQLiteConnection) -> T): Single<T> =
        Single.fromCallable { performBlocking(db, isReadOnly, inTransaction, block) }
}
