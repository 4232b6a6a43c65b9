/*
 * Glide model loader that fetches every URL through the given OkHttp client, replacing it first
 * with a signed URL when the image requires signing. The factory builds a fresh loader on each
 * `build` and holds the context and client it passes on.
 */
package nl.zallebex.android.app.glide

import android.content.Context
import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import okhttp3.OkHttpClient
import app.s3cache.S3SignedUrl
import java.io.InputStream

class ZallebexModelLoader(private val context: Context, private val client: OkHttpClient) : ModelLoader<GlideUrl, InputStream> {
	/**
	 * Accepting every model means all URL loads pass through this loader.
	 */
	override fun handles(model: GlideUrl): Boolean {
		return true
	}

	override fun buildLoadData(
		model: GlideUrl, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream> {
    // The possibly signed URL serves as both the cache key and the fetched address, so signed and
    // unsigned forms of the same image are cached separately.
    val signedUrl = wrapModelIfNeeded(model)
    return ModelLoader.LoadData(signedUrl, OkHttpStreamFetcher(client, signedUrl))
	}

	// Replaces the URL with a signed one when the image requires signing.
	private fun wrapModelIfNeeded(model: GlideUrl): GlideUrl {
		return if (S3SignedUrl.isSigned(context, model)) S3SignedUrl(model) else model
	}

	/**
	 * Ignores `multiFactory` because the loader never delegates to another loader, and needs no
	 * cleanup on teardown.
	 */
	class ZallebexModelLoaderFactory(private val context: Context, private val client: OkHttpClient) : ModelLoaderFactory<GlideUrl, InputStream> {
		override fun build(
			multiFactory : MultiModelLoaderFactory) : ModelLoader<GlideUrl, InputStream> {
			return ZallebexModelLoader(context, client)
		}
		override fun teardown() {}
	}
}
