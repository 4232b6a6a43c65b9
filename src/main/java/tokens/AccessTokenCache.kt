package tokens

import com.amazonaws.mobile.client.AWSMobileClient

/** The tokens the Cognito client keeps for its user. */
class AccessTokenCache(private val client: AWSMobileClient) {
    /** Drops the cached tokens; the client reports a state change only if a user was still signed in. */
    fun clear() = client.signOut()
}
