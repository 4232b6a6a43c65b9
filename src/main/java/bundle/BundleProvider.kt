package bundle

import android.os.Bundle

/** A value that reaches the JavaScript side as a map: each model writes its own fields. */
interface BundleProvider {
    fun toBundle(): Bundle
}
