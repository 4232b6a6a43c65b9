package com.sytavio.shazamkit.internal.catalog.custom.sigx

import com.sytavio.shazamkit.internal.catalog.custom.model.RawSignature
import com.sytavio.sigx.SigXMatch
import com.sytavio.sigx.SigXSearcher

/** Searches signatures with the signature library; a match's id is the index in [signatures]. */
internal class SigXSearcherWrapper(signatures: Array<RawSignature>) {
    private val searcher = SigXSearcher(Array(signatures.size) { signatures[it].bytes })

    fun search(signature: RawSignature): SigXMatch? = searcher.search(signature.bytes)

    fun close() = searcher.close()
}
