/*
 * Feeds a polling service's stream through the listener's transform and subscribes to the result.
 * Value items reach handle with the given context. Error items and stream failures are only logged
 * through Timber, and items of any other type match neither branch and are ignored.
 */
package app.wis

import android.content.Context
import app.extensions.applySchedulers
import app.mellelix.FeedHandler
import app.polling.PollingEvent
import app.polling.PollingService
import timber.log.Timber

fun subscribeToService(
    context: Context,
    service: PollingService<*>,
    listener: FeedHandler,
) = listener
    .transform(
        service
            .observe()
            .applySchedulers()
            .toObservable()
            .cast(Any::class.java)
    )
    .subscribe(
        {
            // An Error arrives as a normal item, so it is reported without ending the
            // subscription.
            when (it) {
                is PollingEvent.Value<*> -> {
                    listener.handle(context, it.value)
                }
                is PollingEvent.Error -> {
                    Timber.e(it.error)
                }
            }
        },
        { error -> Timber.e(error) }
    )
