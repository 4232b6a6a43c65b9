/*
 * Models the parsed lines of a custom catalog file. fromLine turns a JSON line into a signature
 * entry, a media item entry or Other. RawCustomCatalog keeps the two kinds of entry in separate
 * lists.
 */
package com.sytavio.shazamkit.internal.catalog.custom.model

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sytavio.shazamkit.MediaItem
import java.util.Base64

internal data class Id(val value: String)

/** Signature bytes, equal by content. */
internal class RawSignature(val bytes: ByteArray) {
    /**
     * Content equality lets equal signature bytes compare and hash alike as set members or map
     * keys, where plain array equality would compare identity.
     */
    override fun equals(other: Any?) = other is RawSignature && bytes.contentEquals(other.bytes)
    override fun hashCode() = bytes.contentHashCode()
}

internal data class RawCustomCatalog(
    val idWithMediaItems: List<IdWithMediaItem>,
    val idWithRawSignatures: List<IdWithRawSignature>,
)

/**
 * One line of a custom catalog file, a JSON object: {"id":…,"signature":base64} or
 * {"id":…,"mediaItem":{properties}}. Media items and signatures with the same id belong together.
 */
internal sealed class RawCustomCatalogEntry {
    object Other : RawCustomCatalogEntry()

    companion object {
        private val gson = Gson()

        @Suppress("UNCHECKED_CAST")
        fun fromLine(line: String): RawCustomCatalogEntry {
            // Any line that parses to a JSON value other than an object becomes Other instead of
            // an entry.
            val json = JsonParser.parseString(line).takeIf { it.isJsonObject }?.asJsonObject ?: return Other
            val id = Id(json["id"].asString)
            return when {
                // When a line holds both keys, signature wins. Its string is decoded as standard
                // base64; for example, "AAEC" gives the bytes 0, 1, 2.
                json.has("signature") -> IdWithRawSignature(id, RawSignature(Base64.getDecoder().decode(json["signature"].asString)))
                json.has("mediaItem") -> IdWithMediaItem(id, MediaItem(gson.fromJson(json["mediaItem"], Map::class.java) as Map<String, Any>))
                else -> Other
            }
        }
    }
}

internal data class IdWithMediaItem(val id: Id, val mediaItem: MediaItem) : RawCustomCatalogEntry()

internal data class IdWithRawSignature(val id: Id, val rawSignature: RawSignature) : RawCustomCatalogEntry()
