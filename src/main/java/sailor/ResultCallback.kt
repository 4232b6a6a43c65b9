package sailor

import android.os.Bundle

/**
 * Receives the outcome of a command sent to a screen: a result bundle or an error.
 */
interface ResultCallback {
    fun onResult(bundle: Bundle?)

    fun reject(exception: Throwable?)

    fun resolve(bundle: Bundle?) = onResult(bundle)
}
