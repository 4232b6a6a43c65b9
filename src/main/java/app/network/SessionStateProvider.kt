package app.network

import android.content.Context
import app.identity.IdentityService
import dagger.Lazy

/** The user's session as the app's flows read it: whether someone is signed in, asked when read. */
class SessionStateProvider(
    private val context: Context,
    private val identityService: Lazy<IdentityService>,
) {
    val isSignedIn: Boolean
        get() = identityService.get().isSignedIn
}
