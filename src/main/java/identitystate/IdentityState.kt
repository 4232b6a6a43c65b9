package identitystate

import android.os.Bundle
import androidx.core.os.bundleOf

/** The sign-in state the JavaScript side is given: the identity's token and whether a user is signed in. */
data class IdentityState(val token: String?, val isAuthenticated: Boolean) {
    fun toBundle(): Bundle = bundleOf("token" to token, "isAuthenticated" to isAuthenticated)
}
