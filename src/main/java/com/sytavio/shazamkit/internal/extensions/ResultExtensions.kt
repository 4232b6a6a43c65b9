package com.sytavio.shazamkit.internal.extensions

import core.Result

/**
 * A failure goes through function into Error. After the isFailure check, getOrThrow cannot throw.
 */
internal inline fun <L, R> kotlin.Result<R>.mapError(function: (Throwable?) -> L): Result<L, R> {
    if (isFailure) {
        return Result.Error(function(exceptionOrNull()))
    }
    return Result.Success(getOrThrow())
}
