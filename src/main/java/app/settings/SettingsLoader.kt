/*
 * Fetches settings through the etag-aware base service and decodes the JSON body into
 * UsercentricsSettings. load reads language, cache-only flag, settings id and version from the
 * parameters, keeps the language, then fetches. cacheKey builds its key from that stored language,
 * so it follows the latest load.
 */
package app.settings

import app.api.SettingsApi
import app.etag.EtagCacheStorage
import app.etag.EtagCachedService
import app.json.JsonParser
import app.json.defaultJson
import logging.Logger
import app.network.NetworkStrategy

import com.usercentrics.sdk.core.settings.SettingsInitializationParameters
import com.usercentrics.sdk.v2.settings.data.UsercentricsSettings

import kotlinx.serialization.serializer

class SettingsLoader(
    private val api: SettingsApi,
    private val jsonParser: JsonParser,
    logger: Logger,
    etagCacheStorage: EtagCacheStorage,
    networkStrategy: NetworkStrategy
) : EtagCachedService(
    logger, etagCacheStorage, networkStrategy
), SettingsRepository {

    private var fromCache = false
    /**
     * Stays "en" until load runs, so cacheKey returns "settings-en" before then.
     */
    private var language = "en"

    private fun parseSettings(body: String): UsercentricsSettings {
        // Malformed or mismatched JSON makes decodeFromString throw.
        val parser = defaultJson()
        val serializer = parser.serializersModule.serializer<UsercentricsSettings>()
        return parser.decodeFromString(serializer, body)
    }

    fun setFromCache(fromCache: Boolean) {
        this.fromCache = fromCache
    }

    override suspend fun load(
        parameters: SettingsInitializationParameters
    ): UsercentricsSettings {
        // Stored before fetch so any cacheKey call during it uses this load's language.
        language = parameters.b()
        val cacheOnly = parameters.d()
        val settingsId = parameters.e()
        val version = parameters.c()
        val response = fetch(cacheOnly) {
            api.getSettings(
                settingsId,
                version,
                language,
                requestHeaders()
            )
        }
        // A cache-only load always counts as served from the cache.
        setFromCache(if (!cacheOnly) hasCachedEtag(response.etag) else true)
        // fromCache is already updated if parsing throws here.
        return parseSettings(response.body)
    }

    override fun isFromCache(): Boolean {
        return fromCache
    }

    override fun cacheKey(): String {
        return "settings-$language"
    }
}
