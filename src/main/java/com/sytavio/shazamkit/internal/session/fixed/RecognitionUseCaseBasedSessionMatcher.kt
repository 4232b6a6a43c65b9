/*
 * Adapts a RecognitionUseCase into a SessionMatcher by running one recognition per signature and
 * turning its outcome into a MatchResult. Two injected functions convert catalog matches into
 * MatchedMediaItem and recognition errors into ShazamKitMatchException, and every result carries
 * the original signature back.
 */
package com.sytavio.shazamkit.internal.session.fixed

import com.sytavio.shazamkit.internal.catalog.RecognitionUseCase
import com.sytavio.shazamkit.internal.catalog.TagId
import com.sytavio.shazamkit.internal.catalog.model.Match
import com.sytavio.shazamkit.internal.catalog.model.RecognitionError
import com.sytavio.shazamkit.CatalogAddResult
import com.sytavio.shazamkit.MatchedMediaItem
import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.ShazamKitMatchException
import com.sytavio.shazamkit.Signature
import java.util.UUID

internal class RecognitionUseCaseBasedSessionMatcher(
    private val recognitionUseCase: RecognitionUseCase,
    private val mapMatchToMatchedMediaItem: (Match) -> MatchedMediaItem,
    private val mapRecognitionErrorToShazamKitMatchException: (RecognitionError) -> ShazamKitMatchException,
) : SessionMatcher {
    override suspend fun matchSignature(signature: Signature): MatchResult {
        // Each call tags its recognition with a new random UUID, so two calls with the same
        // signature get distinct TagIds.
        val tagId = TagId(UUID.randomUUID())
        return when (val result = recognitionUseCase.recognize(signature, tagId)) {
            is CatalogAddResult.Failure -> {
                val exception = mapRecognitionErrorToShazamKitMatchException(result.error)
                MatchResult.Error(exception, signature)
            }
            is CatalogAddResult.Success -> {
                val matches = result.result.matches
                // A successful recognition with zero matches is reported as NoMatch rather than as
                // a Match with an empty list.
                if (matches.isEmpty()) {
                    MatchResult.NoMatch(signature)
                } else {
                    // Matches are mapped one to one, keeping the order the use case returned.
                    MatchResult.Match(
                        items = matches.map(mapMatchToMatchedMediaItem),
                        signature = signature,
                    )
                }
            }
        }
    }
}
