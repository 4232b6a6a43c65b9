/*
 * Loads each font from app assets once per FontAsset and applies it to supported views.
 */
package ui.typeface

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.textfield.TextInputLayout
import java.util.HashMap

object FontCache {
    fun interface FontAsset {
        fun getPath(): String
    }

    /**
     * Keyed by the FontAsset's equals and hashCode; entries are never removed.
     */
    private val typefaceCache = HashMap<FontAsset, Typeface>()

    fun loadTypeface(context: Context, font: FontAsset): Typeface {
        return typefaceCache[font] ?: run {
            val typeface = Typeface.createFromAsset(context.assets, font.getPath())
            typefaceCache[font] = typeface
            typeface
        }
    }

    fun applyTypeface(context: Context, font: FontAsset, vararg textableViews: View) {
        textableViews.forEach {
            // Views of other types are left unchanged. CollapsingToolbarLayout gets the font for
            // both title states, and the second lookup comes from the cache.
            when (it) {
                is TextView -> it.typeface = loadTypeface(context, font)
                is TextInputLayout -> it.typeface = loadTypeface(context, font)
                is CollapsingToolbarLayout -> {
                    it.setCollapsedTitleTypeface((loadTypeface(context, font)))
                    it.setExpandedTitleTypeface(loadTypeface(context, font))
                }
            }
        }
    }
}
