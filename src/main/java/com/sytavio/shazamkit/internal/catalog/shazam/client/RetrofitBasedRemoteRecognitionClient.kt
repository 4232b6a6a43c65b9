/*
 * Sends an audio signature to the catalog match endpoint through Retrofit and OkHttp, and reduces
 * the outcome to a success or a RecognitionClientError. Construction registers custom Gson
 * adapters, plugs that Gson into the Retrofit converter and sets the OkHttp timeouts. Each
 * recognize call encodes the signature bytes as a base64 data URI and sends it with a developer
 * token and store front fetched at call time. Thrown errors go through mapFailure. Replies whose
 * results carry exceptions go through mapSuccess to the injected mapper.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.client

import com.sytavio.shazamkit.CatalogAddResult
import com.sytavio.shazamkit.DeveloperTokenProvider
import com.sytavio.shazamkit.Signature as QuerySignature
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sytavio.shazamkit.internal.catalog.TagId
import com.sytavio.shazamkit.internal.catalog.shazam.client.serialization.ResourceMusicVideosTypeAdapter
import com.sytavio.shazamkit.internal.catalog.shazam.client.serialization.ResourceSongsTypeAdapter
import com.sytavio.shazamkit.internal.catalog.shazam.client.serialization.ShazamSongsTypeAdapter
import com.sytavio.shazamkit.internal.catalog.shazam.client.storefront.StoreFrontProvider
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.RequestBody
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.ResourcesMusicVideos
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.ResourcesSongs
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.ResponseBody
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.ShazamSongs
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.Signature
import com.sytavio.shazamkit.internal.extensions.throwIfCancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.MalformedURLException
import java.util.concurrent.TimeUnit

internal class RetrofitBasedRemoteRecognitionClient @Throws(MalformedURLException::class) constructor(
    baseUrlProvider: BaseUrlProvider,
    private val developerTokenProvider: DeveloperTokenProvider,
    private val storeFrontProvider: StoreFrontProvider,
    private val mapNoMatchErrorsToRecognitionClientError: (List<Exception>) -> RecognitionClientError
) : RemoteRecognitionClient {

    /**
     * Timeouts in seconds, applied by createClient: 30 to connect, and 40 each for reading and
     * writing.
     */
    private companion object {
        const val TIMEOUT_CONNECT = 30L

        const val TIMEOUT_READ = 40L

        const val TIMEOUT_WRITE = 40L
    }

    private val retrofit: Retrofit


    private fun createClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_CONNECT, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_WRITE, TimeUnit.SECONDS)
            .build()
    }

    /**
     * This must stay declared above the init block, because properties initialize in order and
     * init would otherwise see gson unset. The converter keeps the instance passed at init, so
     * reassigning this var later does not change how responses are parsed.
     */
    var gson: Gson = GsonBuilder()
        .registerTypeHierarchyAdapter(ShazamSongs::class.java, ShazamSongsTypeAdapter())
        .registerTypeHierarchyAdapter(ResourcesSongs::class.java, ResourceSongsTypeAdapter())
        .registerTypeHierarchyAdapter(ResourcesMusicVideos::class.java, ResourceMusicVideosTypeAdapter())
        .create()

    init {
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrlProvider.provideBaseUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(createClient())
            .build()
    }

    override suspend fun recognize(signature: QuerySignature, tagId: TagId): CatalogAddResult<RecognitionClientError, ResponseBody> {
        return withContext(Dispatchers.IO) {
            // A new proxy is created on every call from the shared Retrofit instance.
            val service: RecognitionEndpoint = retrofit.create(RecognitionEndpoint::class.java)
            // Base64.DEFAULT wraps its output with newlines, and the next line strips them so the
            // data URI stays on a single line.
            val base64SignatureData = Base64.encodeToString(signature.bytes, Base64.DEFAULT)
            val sanitizedBase64SignatureData = base64SignatureData.replace("\n", "")
            val sigString = "data:audio/vnd.shazam.sig;base64,$sanitizedBase64SignatureData"
            val requestBody = RequestBody(Signature(sigString))
            // Only the remote call is guarded; failures there become client errors
            val result = try {
                service.recognize(
                    contentType = "application/json",
                    authorization = developerTokenProvider.provideDeveloperToken(),
                    userAgent = "ShazamKit",
                    storeFront = storeFrontProvider.provideStoreFront(),
                    requestBody = requestBody
                )
            } catch (throwable: Throwable) {
                // If this throws, the throwable leaves recognize instead of being returned as a
                // Failure.
                throwable.throwIfCancellationException()
                return@withContext mapFailure(throwable)
            }
            // A reply that decoded normally can still be a failure, so mapSuccess inspects it.
            mapSuccess(result)
        }
    }

    /**
     * The checks run in order: 503 gives SERVER_ERROR, 401 gives UNAUTHORIZED, and anything else,
     * such as 404 or 403, gives UNKNOWN.
     */
    private fun errorType(fromHttpCode: Int): RecognitionClientErrorType {
        return when {
            fromHttpCode in 500..599 -> RecognitionClientErrorType.SERVER_ERROR
            fromHttpCode == 401 -> RecognitionClientErrorType.UNAUTHORIZED
            else -> RecognitionClientErrorType.UNKNOWN
        }
    }

    private fun mapSuccess(responseBody: ResponseBody): CatalogAddResult<RecognitionClientError, ResponseBody> {
        // A missing results object or a null exceptions list counts as no errors, so the reply is
        // a success. Any non-empty list is handed whole to the injected mapper.
        val errors = responseBody.results?.exceptions ?: listOf()
        return if (errors.isEmpty()) {
            CatalogAddResult.Success(responseBody)
        } else {
            mapNoMatchErrorsToRecognitionClientError(errors).let { CatalogAddResult.Failure(it) }
        }
    }

    private fun mapFailure(throwable: Throwable): CatalogAddResult<RecognitionClientError, ResponseBody> {
        return throwable.mapToClientError().let { CatalogAddResult.Failure(it) }
    }

    /**
     * Retrofit raises HttpException for non-2xx replies, so only those get a code-based type.
     * Other throwables, such as I/O timeouts or parse failures, become UNKNOWN. The throwable is
     * kept as the cause either way.
     */
    private fun Throwable.mapToClientError(): RecognitionClientError {
        return when (this) {
            is HttpException -> {
                RecognitionClientError(
                    type = errorType(fromHttpCode = code()),
                    cause = this
                )
            }
            else -> {
                RecognitionClientError(
                    type = RecognitionClientErrorType.UNKNOWN,
                    cause = this
                )
            }
        }
    }

}
