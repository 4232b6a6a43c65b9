/*
 * Contract for preparing a local catalog, then searching a signature to get a LocalRecognition.
 */
package com.sytavio.shazamkit.internal.catalog.custom

import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.internal.catalog.custom.client.LocalRecognition

internal interface LocalSearcher {
    suspend fun prepareForRecognition()
    suspend fun search(signature: Signature): LocalRecognition
}
