/*
 * Outcome of a local catalog search: no match, or the matched media items with optional skew and
 * offset values.
 */
package com.sytavio.shazamkit.internal.catalog.custom.client

import com.sytavio.shazamkit.MediaItem

sealed class LocalRecognition {
    object NoMatch : LocalRecognition()
    data class Match(
        val mediaItems: Set<MediaItem>,
        val speedSkew: Float?,
        val frequencySkew: Float?,
        val offsetInMs: Float?
    ) : LocalRecognition()
}
