package app.s3cache

import com.bumptech.glide.load.model.GlideUrl
import android.content.Context
import android.util.Log

/**
 * Wraps an existing url, reusing its h() string as this url's value.
 */
class S3SignedUrl(url: GlideUrl) : GlideUrl(url.toStringUrl()) {
    companion object SignedUrlCheck {
        fun isSigned(context: Context, url: GlideUrl): Boolean {
            // A url counts as signed only when its text contains the X-Amz-Signature= query
            // parameter.
            return url.toStringUrl().contains("X-Amz-Signature=")
        }
    }

    override fun getCacheKey(): String {
        // The cache key is derived from the base class key, not from the raw url.
        val standardCacheKey = super.getCacheKey()
        return filterSignedParams(standardCacheKey, listOf(
            "X-Amz-Security-Token",
            "X-Amz-Signature",
            "X-Amz-Expires",
            "X-Amz-Date",
            "X-Amz-Credential",
        )).also { Log.v("TESTTEST", "AmazonS3Url.getCacheKey") }
    }

    /**
     * Filter out the S3 parameters used for signing, so every signature of one url gives one key.
     *
     * @param [url] The url we want to filter.
     * @param [params] A list of parameter keys which are filtered out.
     * @return The rebuilt url, or [url] unchanged when it can not be split.
     */
    private fun filterSignedParams(url: String, params: List<String>): String {
        val urlParts = url.split("?")
        // Only the segment right after the first separator is used as the query; any later
        // segments are not carried over.
        if (urlParts.size > 1) {
            val paramList = urlParts[1].split("&").filterNot { param ->
                params.any { param.startsWith(it, ignoreCase = true) }
            }
            val allowedParamsJoined = paramList.joinToString(
                separator = "&"
            )
            return urlParts[0] + "?" + allowedParamsJoined
        }
        // With no separator found, the key passes through unchanged.
        return url
    }
}
