package util

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Copies of gallery media in the app's cache folder. */
object MediaCache {

    /** Copies the media at [url] into the cache; returns the copy's file uri, or null when it cannot be read. */
    suspend fun save(context: Context, url: String): String? = withContext(Dispatchers.IO) {
        val folder = File(context.cacheDir, "media").apply { mkdirs() }
        val file = File(folder, Uri.parse(url).lastPathSegment ?: "media")
        try {
            URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            Uri.fromFile(file).toString()
        } catch (e: IOException) {
            null
        }
    }
}
