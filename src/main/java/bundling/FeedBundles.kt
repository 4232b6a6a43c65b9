/*
 * Converts the whole WIS feed into one Bundle. The event, business event, opening hours and each
 * item are handed to their own toBundle calls.
 */
package bundling

import android.os.Bundle
import app.extensions.putNullableBundle
import app.extensions.putParcelableList
import nl.zallebex.android.domains.wis.WISFeed

object FeedBundles {

    fun toBundle(feed: WISFeed) = Bundle().apply {
        putNullableBundle("event", feed.event?.toBundle())
        putNullableBundle("businessEvent", feed.businessEvent?.toBundle())
        putNullableBundle("openingHours", feed.openingHours?.toBundle())
        putParcelableList("items", feed.items.map { it.toBundle() })
        // The emergency message flattens into one Bundle holding its language and the text, link
        // text and URL of its value; with no message, null is written.
        putNullableBundle("localizedEmergencyMessage", feed.localizedEmergencyMessage?.let { message ->
            Bundle().apply {
                putString("language", message.language)
                putString("text", message.value.text)
                putString("linkText", message.value.linkText)
                putString("url", message.value.url)
            }
        })
    }
}
