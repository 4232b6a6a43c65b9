/*
 * Holds one memo's id, message, colour tint and optional click action as a Serializable value.
 */
package app.memo

import actions.ClickAction
import androidx.annotation.ColorInt
import java.io.Serializable

data class Memo(
    val id: String,
    val message: CharSequence,
    @ColorInt val tint: Int,
    val callback: ClickAction? = null,
) : Serializable
