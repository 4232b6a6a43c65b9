/*
 * Glide app module that sets default decoding and caching options for every request and routes all
 * URL image loads through a custom loader. `applyOptions` runs when Glide is built, and
 * `registerComponents` then fetches an OkHttp client from Hilt, lowers Glide's memory category on
 * the main thread, and replaces the default URL-to-stream loader with one that uses that client.
 */
package nl.zallebex.android.app.glide

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.MemoryCategory
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import dagger.hilt.android.EntryPointAccessors
import di.ClientEntryPoint
import java.io.InputStream

@GlideModule
class ZallebexGlideModule : AppGlideModule() {

	/**
	 * LOW reduces Glide's memory cache and bitmap pool below their default sizes.
	 */
	private fun setLowPriority(glide: Glide) {
		glide.setMemoryCategory(MemoryCategory.LOW)
	}

	override fun applyOptions(context: Context, builder: GlideBuilder) {
		super.applyOptions(context, builder)

		// AT_LEAST keeps decoded images no smaller than the target, RGB_565 uses two bytes per
		// pixel instead of four, and quality 50 applies whenever Glide re-encodes a bitmap.
		builder
			.setDefaultRequestOptions(
				RequestOptions()
					.downsample(DownsampleStrategy.AT_LEAST)
					.format(DecodeFormat.PREFER_RGB_565)
					.encodeQuality(50)
					.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
			)

	}

	override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
		super.registerComponents(context, glide, registry)

		// The client comes from the application's Hilt component, so it is the app-wide instance.
		val hiltEntryPoint = EntryPointAccessors.fromApplication(context, ClientEntryPoint::class.java)
		val client = hiltEntryPoint.getClient()

		// Glide requires the memory category to be changed on the main thread, and this callback
		// may run elsewhere, so the change is posted.
		Handler(Looper.getMainLooper()).post {
			setLowPriority(glide)
		}

		// Routes every GlideUrl load through ZallebexModelLoader using the injected OkHttp client.
		registry.replace(
			GlideUrl::class.java,
			InputStream::class.java,
			ZallebexModelLoader.ZallebexModelLoaderFactory(context, client)
		)
	}
}
