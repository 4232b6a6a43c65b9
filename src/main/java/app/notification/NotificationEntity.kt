/*
 * Holds one notification's six values as an immutable value type, with equals, hashCode and
 * toString covering every field. It also converts field by field to and from SurveyNotification,
 * so storage code and survey code can exchange the same data.
 */
package app.notification

import app.survey.SurveyNotification
import java.time.ZonedDateTime

class NotificationEntity(
    val identifier: String,
    val title: String,
    val body: String,
    val fireDate: ZonedDateTime,
    val url: String?,
    val channel: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationEntity) return false
        if (identifier != other.identifier) return false
        if (title != other.title) return false
        if (body != other.body) return false
        if (fireDate != other.fireDate) return false
        if (url != other.url) return false
        if (channel != other.channel) return false
        return true
    }

    /**
     * Mixes the fields in the same order as equals, using the usual 31 multiplier. A null url adds
     * 0, so objects that are equal under equals always get the same hash.
     */
    override fun hashCode(): Int {
        var result = identifier.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + body.hashCode()
        result = 31 * result + fireDate.hashCode()
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + channel.hashCode()
        return result
    }

    override fun toString(): String {
        return "NotificationEntity(identifier=$identifier, title=$title, body=$body, fireDate=$fireDate, url=$url, channel=$channel)"
    }

    companion object {
        /**
         * Copies all six fields by reference; fireDate is an immutable ZonedDateTime, so neither
         * object can change it in the other.
         */
        fun toEntity(value: SurveyNotification): NotificationEntity {
            return NotificationEntity(
                identifier = value.identifier,
                title = value.title,
                body = value.body,
                fireDate = value.fireDate,
                url = value.url,
                channel = value.channel,
            )
        }

        /**
         * Reverses toEntity by mapping the same six fields back under identical names, so a round
         * trip reproduces the original field values.
         */
        fun fromEntity(value: NotificationEntity): SurveyNotification {
            return SurveyNotification(
                identifier = value.identifier,
                title = value.title,
                body = value.body,
                fireDate = value.fireDate,
                url = value.url,
                channel = value.channel,
            )
        }
    }
}
