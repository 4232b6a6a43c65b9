package app.notification

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import java.time.ZonedDateTime

/** The `notification` table; [NotificationDaoImpl] holds its statements. */
interface NotificationDao {
    fun insert(notification: NotificationEntity): Completable

    fun deleteByIdentifier(identifier: String): Completable

    /** Deletes the rows that fire at or before [dateTime]. */
    fun deleteBefore(dateTime: ZonedDateTime): Completable

    fun findByIdentifier(identifier: String): Maybe<NotificationEntity>

    fun getAll(): Single<List<NotificationEntity>>
}
