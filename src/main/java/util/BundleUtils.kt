package util

import android.os.Bundle

object BundleUtils {
    /** A new bundle with the entries of both; [other]'s win on the same key. */
    fun merge(bundle: Bundle?, other: Bundle): Bundle = Bundle().apply {
        bundle?.let { putAll(it) }
        putAll(other)
    }
}
