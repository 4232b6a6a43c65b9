/*
 * Exposes identity operations to React Native JavaScript, with sign-in, sign-up, account
 * activation, password change, logout and access-token lookup all delegated to IdentityService.
 * Service success and failure callbacks settle the JavaScript promise, and failures are rejected
 * with their code and message. The bridge registers as an identity listener in initialize and
 * unregisters in invalidate; between those calls each state change is pushed to JavaScript as an
 * "identity.updated" event. That event and getIdentityState send the same bundle, built from the
 * service's cached token and signed-in flag.
 */
package nl.zallebex.android.domains.identity.bridge

import listeners.IdentityStateListener
import identitystate.IdentityState
import events.emit
import app.errors.MessageException
import app.identity.IdentityService
import android.os.Bundle
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger

class IdentityBridge(private val reactContext: ReactApplicationContext, private val identityService: IdentityService) : ReactContextBaseJavaModule(reactContext), IdentityStateListener {

    override fun getName(): String {
        return "IdentityBridge"
    }

    @ReactMethod
    fun getIdentityState(promise: Promise) {
        promise.resolve(Arguments.fromBundle(currentIdentity()))
    }

    @ReactMethod
    fun signIn(username: String?, password: String?, promise: Promise) {
        // Null credentials are passed on as empty strings, leaving validation to the service;
        // success resolves with whatever value the service hands back.
        identityService.signIn(
                context = reactContext,
                username = username?: "",
                password = password?: "",
                success = promise::resolve,
                failure = { promise.reject(it.code, it.message, it) }
        )
    }

    @ReactMethod
    fun signUp(username: String?, password: String?, promise: Promise) {
        identityService.signUp(
                context = reactContext,
                username = username?: "",
                password = password?: "",
                success = promise::resolve,
                failure = { promise.reject(it.code, it.message, it) }
        )
    }

    @ReactMethod
    fun activate(token: String?, promise: Promise) {
        // Activation maps to confirmAccount, and a null token is sent as an empty string.
        identityService.confirmAccount(
                validationToken = token?: "",
                success = promise::resolve,
                failure = { promise.reject(it.code, it.message, it) }
        )
    }

    @ReactMethod
    fun changePassword(oldPassword: String, newPassword: String, promise: Promise) {
        identityService.changePassword(
                oldPassword = oldPassword,
                newPassword = newPassword,
                success = promise::resolve,
                failure = { promise.reject(it.code, it.message, it) }
        )
    }

    @ReactMethod
    fun logout(promise: Promise) {
        identityService.signOut()
        promise.resolve(true)
    }

    /**
     * No-op stubs that let JavaScript event emitters register and unregister. Events are pushed
     * through emit regardless of listener count.
     */
    @ReactMethod
    fun removeListeners(count: Int?) {}

    @ReactMethod
    fun addListener(eventName: String) {}

    /**
     * isSignedIn is read when React Native asks for constants, so it is a snapshot; the current
     * state comes from getIdentityState or the identity.updated event.
     */
    override fun getConstants(): Map<String, Any> {
        return mapOf(
                "EVENT_IDENTITY_UPDATED" to "identity.updated",
                "isSignedIn" to identityService.isSignedIn
        )
    }

    /**
     * Built fresh on every call, so the token and flag match the service at that moment.
     */
    private fun currentIdentity(): Bundle  = IdentityState(
            token = identityService.cachedToken,
            isAuthenticated = identityService.isSignedIn
    ).toBundle()

    override fun initialize() {
        super.initialize()
        // Paired with the removal in invalidate, so the service holds no reference to a torn-down
        // bridge.
        identityService.addIdentityListener(this)
    }

    override fun invalidate() {
        super.invalidate()
        identityService.removeIdentityListener(this)
    }

    @ReactMethod
    fun getAccessToken(promise: Promise) {
        // The work runs in a coroutine, so this method returns at once and the promise is settled
        // later; a MessageException rejects it with that exception.
        GlobalScope.launch  {
            try {
                val accessToken = identityService.getAccessToken()
                Logger.withTag("AUTH").log("BRIDGE getAccessToken success!")
                promise.resolve(accessToken)

            } catch (e: MessageException) {
                Logger.withTag("AUTH").log("BRIDGE getAccessToken failed $e")
                promise.reject(e)
            }
        }
    }

    //region --- IdentityListener ---
    override fun onIdentityStateChanged(isSignedIn: Boolean) {
        // The payload is rebuilt through currentIdentity, so listeners get the same shape as
        // getIdentityState.
        emit(reactContext, "identity.updated", Arguments.fromBundle(currentIdentity()))
    }
    //endregion
}
