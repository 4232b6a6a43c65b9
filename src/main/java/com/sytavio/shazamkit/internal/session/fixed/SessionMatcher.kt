/*
 * Turns one Signature into a MatchResult, and may suspend while doing so.
 */
package com.sytavio.shazamkit.internal.session.fixed

import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.Signature

internal interface SessionMatcher {
    suspend fun matchSignature(signature: Signature): MatchResult
}
