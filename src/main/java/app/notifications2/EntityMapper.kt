/*
 * Converts a list of stored notification entities into survey notifications, one per entity in the
 * same order, as an RxJava Function so it can be passed straight to map.
 */
package app.notifications2

import app.notification.NotificationEntity
import app.survey.SurveyNotification
import io.reactivex.rxjava3.functions.Function

object EntityMapper: Function<List<NotificationEntity>, List<SurveyNotification>> {
    private fun mapToNotifications(entities: List<NotificationEntity>): List<SurveyNotification> {
        return entities.map { NotificationEntity.fromEntity(it) }
    }

    override fun apply(input: List<NotificationEntity>): List<SurveyNotification> {
        return mapToNotifications(input)
    }
}
