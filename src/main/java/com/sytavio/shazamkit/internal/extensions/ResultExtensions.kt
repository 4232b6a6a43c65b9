/*
 * Converts a kotlin.Result into a CatalogAddResult, passing a failure's exception through the
 * given function to build the error value.
 */
package com.sytavio.shazamkit.internal.extensions

import com.sytavio.shazamkit.CatalogAddResult

internal inline fun <L, R> kotlin.Result<R>.mapError(function: (Throwable?) -> L): CatalogAddResult<L, R> {
    if (isFailure) {
        return CatalogAddResult.Failure(function(exceptionOrNull()))
    }
    return CatalogAddResult.Success(getOrThrow())
}
