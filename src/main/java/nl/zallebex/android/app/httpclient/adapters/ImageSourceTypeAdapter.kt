/*
 * Moshi adapter that wraps a JSON string in an Image and writes an Image back as its url.
 */
package nl.zallebex.android.app.httpclient.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import image.Image

class ImageSourceTypeAdapter {

    @FromJson
    fun fromJson(value: String): Image {
        return Image(value)
    }

    @ToJson
    fun toJson(source: Image): String {
        return source.url
    }
}
