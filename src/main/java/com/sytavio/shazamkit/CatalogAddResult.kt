package com.sytavio.shazamkit

/** The outcome of a catalog, session or recognition call: a result or an error value. */
sealed class CatalogAddResult<out L, out R> {
    data class Success<out R>(val result: R) : CatalogAddResult<Nothing, R>()
    data class Failure<out L>(val error: L) : CatalogAddResult<L, Nothing>()
}

enum class CatalogErrorCode { DEVICE_IO_ERROR, ERROR_LOADING_SHAZAM_CORE, OUT_OF_MEMORY }

class CatalogException(val errorCode: CatalogErrorCode, cause: Throwable?) : Exception(errorCode.name, cause)
