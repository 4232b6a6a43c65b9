package app.mellelix

import android.content.Context
import tk.p_2

interface FeedHandler {
    /**
     * Default passes the stream through unchanged; implementers override to reshape it.
     */
    fun transform(observable: p_2<Any>): p_2<Any> = observable
    fun handle(context: Context, feedObject: Any)
}
