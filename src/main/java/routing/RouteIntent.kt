/*
 * A builder block sets the path and props, and Sailor's current navigator turns them into the
 * intent.
 */
package routing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import sailor.Sailor

/**
 * Builds the intent that opens a route, through Sailor's navigator.
 */
object RouteIntent {
    fun from(context: Context, build: Builder.() -> Unit): Intent {
        // The block must call path(), or reading builder.path throws
        // UninitializedPropertyAccessException. Props stay null unless they are set.
        val builder = Builder().apply(build)
        // Sailor.start must have run first, because instance is lateinit.
        return Sailor.getNavigator().createIntent(context, builder.path, builder.props)
    }

    class Builder {
        lateinit var path: String
            private set
        var props: Bundle? = null
            private set

        fun path(path: String) {
            this.path = path
        }

        fun props(props: Bundle?) {
            this.props = props
        }
    }
}
