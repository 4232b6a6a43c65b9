/*
 * Contract for feed handlers: an optional stream transform plus a handle callback that receives
 * each feed object with a Context.
 */
package app.mellelix

import android.content.Context
import io.reactivex.rxjava3.core.Observable

interface FeedHandler {
    /**
     * By default the stream passes through unchanged.
     */
    fun transform(observable: Observable<Any>): Observable<Any> = observable
    fun handle(context: Context, feedObject: Any)
}
