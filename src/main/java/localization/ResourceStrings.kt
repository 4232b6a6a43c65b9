package localization

import android.content.Context
import androidx.annotation.StringRes

/** The app's string resources, by id or by the name the code builds at run time. */
object ResourceStrings {
    /** The string named [name]; the name itself when there is no such resource. */
    fun get(context: Context, name: String): String {
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        return if (id == 0) name else context.getString(id)
    }

    fun getString(context: Context, @StringRes id: Int, vararg args: Any?): String = context.getString(id, *args)
}
