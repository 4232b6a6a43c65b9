package reactutil

import app.extensions.toMetadata
import com.facebook.react.bridge.Promise

/** Rejects with the error's code and message, as the bridges report errors to the JavaScript side. */
fun Promise.rejectWithError(error: Throwable) {
    val metadata = error.toMetadata()
    reject(metadata.code.toString(), metadata.message, error)
}
