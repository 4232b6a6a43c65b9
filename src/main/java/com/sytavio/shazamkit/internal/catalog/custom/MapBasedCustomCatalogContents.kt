/*
 * Keeps a custom catalog in memory for matching. populate records the media items of each id and
 * maps each raw signature to its id. getMediaItemForSignature then turns a position in the
 * signatures array back into that id's media items.
 */
package com.sytavio.shazamkit.internal.catalog.custom

import com.sytavio.shazamkit.MediaItem

import com.sytavio.shazamkit.internal.catalog.custom.model.Id
import com.sytavio.shazamkit.internal.catalog.custom.model.RawCustomCatalog
import com.sytavio.shazamkit.internal.catalog.custom.model.RawSignature

internal class MapBasedCustomCatalogContents : CustomCatalogContents {
    private var idToMediaItems: MutableMap<Id, MutableSet<MediaItem>> = mutableMapOf()
    private var rawSignaturesToId: LinkedHashMap<RawSignature, Id> = LinkedHashMap()

    /**
     * Id of each raw signature, keyed by the signature's position in the catalog it was populated from.
     */
    private var indexToId: MutableMap<Long, Id> = mutableMapOf()

    /**
     * getOrPut creates an empty set the first time an id is seen, so repeated ids share one set,
     * and adding the same media item twice keeps one copy.
     */
    private fun getSetFor(id: Id): MutableSet<MediaItem> {
        return idToMediaItems.getOrPut(id) {
            mutableSetOf()
        }
    }

    override fun getMediaItemForSignature(signatureIndex: Long): Set<MediaItem> {
        // getValue throws NoSuchElementException for an index that populate never assigned.
        val id: Id = indexToId.getValue(signatureIndex)
        // Returns a copy, so callers cannot change the stored set; an id with no media items gives
        // an empty set.
        return idToMediaItems[id]?.toSet() ?: emptySet()
    }

    override val signatures: Array<RawSignature>
        get() = rawSignaturesToId.keys.toTypedArray()

    override fun populate(fromCatalog: RawCustomCatalog) {
        fromCatalog.idWithMediaItems.forEach {
            getSetFor(it.id).add(it.mediaItem)
        }
        // associate keeps the last id when one raw signature appears twice.
        fromCatalog.idWithRawSignatures
            .associate { (id, rawSignature) -> rawSignature to id }
            .also {
                rawSignaturesToId.putAll(it)
                // Indexes are rebuilt over the whole map in its insertion order, the same order
                // signatures returns, so index i names the id of signatures[i].
                rawSignaturesToId.values.forEachIndexed { index, id -> indexToId[index.toLong()] = id }
            }
    }
}
