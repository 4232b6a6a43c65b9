/*
 * Gson deserializers that read a resources map keyed by id into media items. Each subclass wraps
 * the result in ShazamSongs, ResourcesSongs or ResourcesMusicVideos through its constructor
 * reference.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.client.serialization

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.sytavio.shazamkit.MediaItem
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.ResourcesMusicVideos
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.ResourcesSongs
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.ShazamSongs
import java.lang.reflect.Type

/** Reads a map of resources by id, {id: {"attributes": {…}}}, into media items. */
internal open class ResourcesTypeAdapter<T>(private val create: (Map<String, MediaItem>) -> T) : JsonDeserializer<T> {
    /**
     * Each entry's attributes object becomes the media item's properties. For example, {"1":
     * {"attributes": {"title": "X"}}} gives id "1" mapped to a media item whose title is "X". A
     * null deserialization result falls back to an empty map.
     */
    @Suppress("UNCHECKED_CAST")
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): T =
        create(json.asJsonObject.entrySet().associate { (id, resource) ->
            id to MediaItem(context.deserialize<Map<String, Any>>(resource.asJsonObject["attributes"], Map::class.java) ?: emptyMap())
        })
}

internal class ShazamSongsTypeAdapter : ResourcesTypeAdapter<ShazamSongs>(::ShazamSongs)
internal class ResourceSongsTypeAdapter : ResourcesTypeAdapter<ResourcesSongs>(::ResourcesSongs)
internal class ResourceMusicVideosTypeAdapter : ResourcesTypeAdapter<ResourcesMusicVideos>(::ResourcesMusicVideos)
