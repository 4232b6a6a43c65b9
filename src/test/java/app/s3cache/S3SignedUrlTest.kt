/*
 * Checks that the cache key of S3SignedUrl drops the X-Amz- signing parameters and keeps the rest
 * of the URL. As a result, one image signed in different ways maps to one cache entry.
 */
package app.s3cache

import com.bumptech.glide.load.model.GlideUrl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class S3SignedUrlTest {
    private fun signed(signature: String) = S3SignedUrl(
        GlideUrl("https://bucket.example/photo.jpg?size=large&X-Amz-Date=2024&X-Amz-Signature=$signature"),
    )

    @Test
    fun everySignatureOfOneImageGivesOneCacheKey() {
        // size=large stays; X-Amz-Date and X-Amz-Signature are removed.
        assertEquals("https://bucket.example/photo.jpg?size=large", signed("abc").cacheKey)
        assertEquals(signed("abc").cacheKey, signed("def").cacheKey)
    }
}
