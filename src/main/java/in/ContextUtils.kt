package `in`

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ContextUtils {

    /** Whether an image load may start for [context]: not when its activity is finishing or destroyed. */
    fun isValid(context: Context): Boolean {
        var current: Context? = context
        while (current is ContextWrapper && current !is Activity) current = current.baseContext
        return current !is Activity || !(current.isFinishing || current.isDestroyed)
    }
}
