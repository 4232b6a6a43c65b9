// Stand-in for React Native's font manager: keeps the app's custom font families for the JavaScript side's text.
package com.facebook.react.common.assets

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat

class ReactFontManager private constructor() {
    private val customFonts = mutableMapOf<String, Typeface>()

    /** Loads the font resource and registers it under the family name. */
    fun addCustomFont(context: Context, fontFamily: String, fontId: Int) {
        ResourcesCompat.getFont(context, fontId)?.let { customFonts[fontFamily] = it }
    }

    companion object {
        private val instance = ReactFontManager()

        @JvmStatic
        fun getInstance(): ReactFontManager = instance
    }
}
