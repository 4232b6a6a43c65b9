package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import com.google.gson.annotations.SerializedName
import com.sytavio.shazamkit.MediaItem

internal data class RequestBody(val signature: Signature)

/** [uri] is a data URI of the base64 signature. */
internal data class Signature(val uri: String)

internal data class ResponseBody(val results: Results?, val resources: Resources?)

internal data class Results(val matches: List<ResultMatch>?, val exceptions: List<Exception>?)

internal data class ResultMatch(val id: String, val meta: MatchMeta?)

/** [matchOffset] in seconds. */
internal data class MatchMeta(val matchOffset: Float?, val frequencySkew: Float?)

internal data class Resources(
    @SerializedName("shazam-songs") val shazamSongs: ShazamSongs?,
    val songs: ResourcesSongs?,
    @SerializedName("music-videos") val musicVideos: ResourcesMusicVideos?,
)

/** Resources of one type by id, as media items of their attributes. */
internal class ShazamSongs(val items: Map<String, MediaItem>)
internal class ResourcesSongs(val items: Map<String, MediaItem>)
internal class ResourcesMusicVideos(val items: Map<String, MediaItem>)
