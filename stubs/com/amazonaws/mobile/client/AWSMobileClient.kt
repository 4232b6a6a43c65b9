// Stand-in for AWS Cognito's AWSMobileClient: a local user store (sign-up, sign-in with a password check, tokens, sign-out, state listeners).
package com.amazonaws.mobile.client

import android.content.Context
import android.content.SharedPreferences
import com.amazonaws.AmazonServiceException
import com.amazonaws.mobile.client.results.SignInResult
import com.amazonaws.mobile.client.results.SignInState
import com.amazonaws.mobile.client.results.SignUpResult
import com.amazonaws.mobile.client.results.Token
import com.amazonaws.mobile.client.results.Tokens
import com.amazonaws.mobile.config.AWSConfiguration
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class AWSMobileClient private constructor() {

    private lateinit var store: SharedPreferences
    private val listeners = CopyOnWriteArrayList<UserStateListener>()
    private var state = UserState.SIGNED_OUT

    fun initialize(context: Context, configuration: AWSConfiguration, callback: Callback<UserStateDetails>) {
        store = context.getSharedPreferences("cognito-user-store", Context.MODE_PRIVATE)
        // The app initializes once per process: listeners of an earlier app in this JVM (a test before) are dropped.
        listeners.clear()
        state = if (store.getString(SIGNED_IN_USER, null) != null) UserState.SIGNED_IN else UserState.SIGNED_OUT
        callback.onResult(UserStateDetails(state))
    }

    fun addUserStateListener(listener: UserStateListener) {
        listeners.addIfAbsent(listener)
    }

    fun signUp(
        username: String,
        password: String,
        userAttributes: Map<String, String>,
        clientMetadata: Map<String, String>,
        callback: Callback<SignUpResult>
    ) {
        if (store.contains(USER + username)) {
            callback.onError(serviceError("UsernameExistsException", "User already exists"))
            return
        }
        // Sign-up keeps a SHA-256 hash of the password in local preferences and reports the user
        // confirmed at once, while Cognito sends it to the user pool, which may ask for a
        // confirmation code first.
        store.edit().putString(USER + username, hash(password)).apply()
        callback.onResult(SignUpResult(true))
    }

    fun signIn(username: String, password: String, clientMetadata: Map<String, String>, callback: Callback<SignInResult>) {
        if (store.getString(USER + username, null) != hash(password)) {
            callback.onError(serviceError("NotAuthorizedException", "Incorrect username or password."))
            return
        }
        store.edit().putString(SIGNED_IN_USER, username).putString(ACCESS_TOKEN, UUID.randomUUID().toString()).apply()
        setState(UserState.SIGNED_IN)
        callback.onResult(SignInResult(SignInState.DONE))
    }

    fun signOut() {
        store.edit().remove(SIGNED_IN_USER).remove(ACCESS_TOKEN).apply()
        setState(UserState.SIGNED_OUT)
    }

    fun changePassword(oldPassword: String, newPassword: String, callback: Callback<Void>) {
        val username = store.getString(SIGNED_IN_USER, null)
        if (username == null || store.getString(USER + username, null) != hash(oldPassword)) {
            callback.onError(serviceError("NotAuthorizedException", "Incorrect username or password."))
            return
        }
        store.edit().putString(USER + username, hash(newPassword)).apply()
        callback.onResult(null)
    }

    val tokens: Tokens
        get() = Tokens(Token(store.getString(ACCESS_TOKEN, null) ?: throw Exception("No cached session.")))

    val identityId: String?
        get() = store.getString(SIGNED_IN_USER, null)?.let { "local:" + hash(it).take(32) }

    /** Listeners hear only real changes of the state. */
    private fun setState(newState: UserState) {
        if (newState != state) {
            state = newState
            listeners.forEach { it.onUserStateChanged(UserStateDetails(newState)) }
        }
    }

    private fun serviceError(code: String, message: String) =
        AmazonServiceException(message).apply { errorCode = code; serviceName = "AmazonCognitoIdentityProvider" }

    private fun hash(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    companion object {
        private const val USER = "user."
        private const val SIGNED_IN_USER = "signedInUser"
        private const val ACCESS_TOKEN = "accessToken"
        private val instance = AWSMobileClient()

        @JvmStatic
        fun getInstance(): AWSMobileClient = instance
    }
}
