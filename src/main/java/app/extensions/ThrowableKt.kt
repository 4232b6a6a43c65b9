/*
 * Turns any Throwable into a code, error and message triple and packs that triple into a Bundle.
 */
package app.extensions

import android.os.Bundle
import androidx.core.os.bundleOf
import app.errors.CodedException

fun Throwable.toMetadata() =
    if(this is CodedException) {
        ThrowableMetadata(this.code, this.error, this.message)
    } else ThrowableMetadata(2000, this.message ?: "Unknown error", this.message ?: "Unknown message")

fun Throwable.toBundle(): Bundle =
    this.toMetadata().let { metadata ->
        bundleOf(
            "code" to metadata.code,
            "error" to metadata.error,
            "message" to metadata.message
        )
    }
