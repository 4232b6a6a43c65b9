/*
 * Wraps the AWS Mobile Client for Cognito sign-up, sign-in, password change and sign-out, and
 * turns SDK failures into IdentityException codes. It also uses an IdentityApi built from Retrofit
 * for account validation and push-device linking. initializeClient must finish first: it creates
 * the access-token cache, suspends until the SDK reports its first user state, and only then
 * registers this object as the SDK's user state listener. Later state changes go through
 * onUserStateChanged, which updates signedIn, notifies listeners and the subject, sets an
 * analytics property and links or unlinks the device. Callback classes bridge SDK results to the
 * caller's success and failure lambdas, with every error code coming from mapExceptionToCode.
 */
package app.identity

import analytics.Analytics
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.core.os.bundleOf
import api.IdentityApi
import com.amazonaws.AbortedException
import com.amazonaws.AmazonClientException
import com.amazonaws.AmazonServiceException
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserState
import com.amazonaws.mobile.client.UserStateDetails
import com.amazonaws.mobile.client.UserStateListener
import com.amazonaws.mobile.client.results.SignInResult
import com.amazonaws.mobile.client.results.SignInState
import com.amazonaws.mobile.client.results.SignUpResult
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoNotAuthorizedException
import com.google.firebase.messaging.FirebaseMessaging
import com.squareup.moshi.Moshi
import config.AwsConfig
import app.errors.DetailedMessageException
import app.errors.MessageException
import exceptions.IdentityException
import exceptions.WrappedException
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.subjects.PublishSubject
import listeners.IdentityStateListener
import nl.zallebex.android.app.httpclient.response.APIGatewayErrorResponse
import retrofit2.HttpException
import retrofit2.Retrofit
import timber.log.Timber
import tokens.AccessTokenCache
import util.AppInfo
import util.DeviceInfo
import util.LocaleInfo
import java.io.IOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeoutException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Holds the identity state itself (signedIn, federated, username), so one shared instance keeps
 * callers consistent. It implements UserStateListener so the SDK can push state changes into
 * onUserStateChanged.
 */
class IdentityService(
    private val context: Context,
    retrofit: Retrofit,
    private val moshi: Moshi
) : UserStateListener {

    private val api: IdentityApi = retrofit.create(IdentityApi::class.java)
    /**
     * A copy-on-write list lets listeners be added or removed while onUserStateChanged is
     * iterating, without a ConcurrentModificationException. addIfAbsent keeps a listener from
     * being registered twice.
     */
    private val listeners: CopyOnWriteArrayList<IdentityStateListener> = CopyOnWriteArrayList()
    private val identityStateRelay: PublishSubject<Boolean> = PublishSubject.create()

    private var signedIn: Boolean = false
    /**
     * Becomes true in both initialize callbacks, success or error. Until then cachedToken returns
     * null and getAccessToken does not sign out on failure.
     */
    private var federated: Boolean = false
    private var username: String? = null

    /**
     * Each subscription field holds at most one in-flight request of its kind. A new request
     * disposes the previous one so only the latest outcome reaches its handlers.
     */
    private var validationSubscription: Disposable? = null
    private var tokenSubscription: Disposable? = null
    private var deviceSubscription: Disposable? = null

    /**
     * Set only in initializeClient. onUserStateChanged clears it, which is safe because this
     * listener is registered only after the cache exists.
     */
    private lateinit var accessTokenCache: AccessTokenCache

    private fun getAwsClient(): AWSMobileClient = AWSMobileClient.getInstance()

    fun addIdentityListener(listener: IdentityStateListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeIdentityListener(listener: IdentityStateListener) {
        listeners.remove(listener)
    }

    fun confirmAccount(
        validationToken: String,
        success: (Boolean) -> Unit,
        failure: (IdentityException) -> Unit
    ) {
        // Disposing first means an earlier validation still in flight no longer calls success or
        // failure.
        validationSubscription?.dispose()
        // The first lambda handles errors and the second reports success. Failures go through
        // handleErrorBody so API Gateway error codes can be read.
        validationSubscription =
            api.validateAccount(Pair("ValidationToken", validationToken)).subscribeBy(
                { handleErrorBody(it, failure) },
                { success(true) }
            )
    }

    suspend fun initializeClient() {
        val awsClient = getAwsClient()
        accessTokenCache = AccessTokenCache(awsClient)
        // suspendCoroutine resumes once from whichever callback fires. On error the exception
        // reaches the caller: signedIn keeps its old value and the listener below is never added.
        signedIn = suspendCoroutine { continuation ->
            awsClient.initialize(
                context,
                AwsConfig.create(),
                object : Callback<UserStateDetails> {
                    override fun onResult(result: UserStateDetails) {
                        federated = true
                        // If the tokens are invalid this signs out. The resumed value is still
                        // computed from the reported state, so it is false in that case.
                        handleUserState(result.userState)
                        continuation.resume(result.userState == UserState.SIGNED_IN)
                    }

                    override fun onError(e: Exception) {
                        federated = true
                        continuation.resumeWithException(e)
                    }
                }
            )
        }
        // Registered only after initialization, so state changes before this point are seen only
        // through the initialize result.
        getAwsClient().addUserStateListener(this)
    }

    fun changePassword(
        oldPassword: String,
        newPassword: String,
        success: (Boolean) -> Unit,
        failure: (IdentityException) -> Unit
    ) {
        // Reuses SignOutCallback, whose error path wraps the exception. A wrapped
        // NotAuthorizedException therefore maps to CurrentPasswordInvalidException rather than
        // NotAuthorizedException.
        getAwsClient().changePassword(oldPassword, newPassword, SignOutCallback(success, failure, this))
    }

    fun signUp(
        context: Context,
        username: String,
        password: String,
        success: (Boolean) -> Unit,
        failure: (IdentityException) -> Unit
    ) {
        // No user attributes are sent. Language and locale go as client metadata, and
        // SignUpCallback caches the username only on a non-null result.
        getAwsClient().signUp(
            username,
            password,
            emptyMap(),
            buildClientMetadata(context),
            SignUpCallback(failure, this, username, success)
        )
    }

    fun signIn(
        context: Context,
        username: String,
        password: String,
        success: (Boolean) -> Unit,
        failure: (IdentityException) -> Unit
    ) {
        getAwsClient().signIn(
            username,
            password,
            buildClientMetadata(context),
            SignInCallback(failure, this, username, success)
        )
    }

    /**
     * Clears only the username. signedIn changes later, when the SDK reports the new state to
     * onUserStateChanged.
     */
    fun signOut() {
        setUsername(null)
        getAwsClient().signOut()
    }

    /**
     * Builds two entries. The locale is sent as a BCP 47 tag, for example "nl-NL".
     */
    private fun buildClientMetadata(context: Context): Map<String, String> {
        return mapOf(
            Pair("language", AppInfo.getLanguage(context)),
            Pair("locale", LocaleInfo.getLocale(context).toLanguageTag())
        )
    }

    /**
     * Reads the token synchronously from the SDK. If that throws after initialization, the user is
     * signed out before a MessageException carrying the original cause is thrown. When not signed
     * in, it throws DetailedMessageException without contacting the SDK.
     */
    fun getAccessToken(): String {
        if (signedIn) {
            try {
                return getAwsClient().tokens.accessToken.tokenString
            } catch (error: Throwable) {
                if (federated) {
                    signOut()
                }
                throw MessageException("No Cached Access Token. Could be a network issue.").initCause(error)
            }
        } else {
            throw DetailedMessageException("Can not request access token when the user is not signedIn, use the isSignedIn() check first.")
        }
    }

    /**
     * Returns the SDK's identity id, not an access token, and null until initialization has called
     * back.
     */
    val cachedToken: String?
        get() = if (federated) getAwsClient().identityId else null

    val isSignedIn: Boolean
        get() = signedIn

    fun getUsername(): String? = username

    private fun setUsername(value: String?) {
        username = value
    }

    /**
     * State changes from the SDK arrive here after initializeClient has registered this listener.
     */
    override fun onUserStateChanged(userStateDetails: UserStateDetails) {
        val currentUserState = userStateDetails.userState
        // When handleUserState has just signed out because of invalid tokens, the rest of this
        // event is skipped.
        if (!handleUserState(currentUserState)) {
            val isSignedIn = currentUserState == UserState.SIGNED_IN
            // Acts only on a real change, so repeated identical states do not re-notify listeners
            // or re-link the device. updateDeviceLink reads signedIn, so signedIn must be assigned
            // before it runs.
            if (isSignedIn != signedIn) {
                signedIn = isSignedIn
                listeners.forEach { it.onIdentityStateChanged(isSignedIn) }
                identityStateRelay.onNext(isSignedIn)
                reportGuestLoginState(isSignedIn)
                updateDeviceLink()
            }
            // Runs on every signed-out event, even when signedIn did not change.
            if (!signedIn) {
                // If we are not signedIn that means our access tokens are useless, so flush them.
                accessTokenCache.clear()
            }
        }
    }

    /**
     * Returns true only when it triggered a sign-out.
     */
    private fun handleUserState(currentUserState: UserState): Boolean = signOutIfTokensInvalid(currentUserState)

    /**
     * Bridges a sign-up result to the caller's lambdas.
     */
    private class SignUpCallback(
        private val function: (IdentityException) -> Unit,
        private val service: IdentityService,
        private val username: String,
        private val success: (Boolean) -> Unit
    ) : Callback<SignUpResult> {

        override fun onResult(result: SignUpResult?) {
            // A null result becomes wrapIdentityError(null). That path goes through
            // mapAwsSdkToException(null) with a null cause, so the code is "UnknownException".
            if (result == null) {
                Timber.tag(LOG_TAG)
                    .w("Did not receive sign up result from Cognito. This should never happen, so we should investigate.")
                function.invoke(service.wrapIdentityError(null))
                return
            }
            // The username is cached before analytics and the success callback, so getUsername
            // already returns it inside success.
            service.cacheUsername(username)
            Analytics.logEvent("sign_up", bundleOf("method" to "email"))
            success.invoke(true)
        }

        override fun onError(e: Exception?) {
            function.invoke(service.wrapIdentityError(e))
        }
    }

    private class SignInCallback(
        private val function: (IdentityException) -> Unit,
        private val service: IdentityService,
        private val username: String,
        private val success: (Boolean) -> Unit
    ) : Callback<SignInResult> {
        override fun onResult(result: SignInResult?) {
            Log.v("SIGN", "RESULT ${result?.signInState?.name} - ${result?.parameters}")
            if (result == null) {
                Timber.tag(LOG_TAG)
                    .w("Did not receive sign in result from Cognito. This should never happen, so we should investigate.")
                function.invoke(service.wrapIdentityError(null))
                return
            }
            // Any unfinished state, such as a NEW_PASSWORD_REQUIRED challenge, is reported as a
            // failure with a null cause, which maps to "UnknownException".
            if (result.signInState != SignInState.DONE) {
                function.invoke(service.wrapIdentityError(null))
                return
            }
            // The username is cached only after a completed sign-in.
            service.cacheUsername(username)
            Analytics.logEvent("login", bundleOf("method" to "email"))
            success.invoke(true)
        }

        override fun onError(e: Exception?) {
            // Every sign-in error is mapped through wrapIdentityError without a wrapper, so
            // NotAuthorizedException stays NotAuthorizedException here.
            Log.v("SIGN", "RESULT ${e}")
            function.invoke(service.wrapIdentityError(e))
        }
    }

    private fun cacheUsername(username: String) {
        setUsername(username)
    }

    /**
     * Keeps the original throwable as the cause next to the mapped string code.
     */
    private fun wrapIdentityError(cause: Throwable?): IdentityException {
        return IdentityException(mapExceptionToCode(cause), cause)
    }

    /**
     * Only a WrappedException around an AmazonServiceException with "NotAuthorizedException"
     * becomes "CurrentPasswordInvalidException". Every other wrapper goes to the general mapping
     * as its cause, not the wrapper itself.
     */
    private fun mapExceptionToCode(exception: Throwable?): String =
        when (exception) {
            is WrappedException -> {
                val cause = exception.cause
                if (cause is AmazonServiceException) {
                    when (cause.errorCode) {
                        "NotAuthorizedException" -> "CurrentPasswordInvalidException"
                        else -> mapAwsSdkToException(cause)
                    }
                } else {
                    // For example, a wrapped CognitoNotAuthorizedException is not a service
                    // exception. It falls through to mapAwsSdkToException and yields
                    // "NotAuthorizedException".
                    mapAwsSdkToException(cause)
                }
            }
            else -> mapAwsSdkToException(exception)
        }

    /**
     * Service exceptions are mapped by their errorCode. For example, "UsernameExistsException"
     * becomes "UserExistsException", while "UserExistsException" and "UserNotFoundException" both
     * become "NotAuthorizedException".
     */
    private fun mapAwsSdkToException(exception: Throwable?): String =
        if (exception is AmazonServiceException) {
            when (exception.errorCode) {
                "NotAuthorizedException",
                "UserNotFoundException",
                "UserExistsException" -> "NotAuthorizedException"
                "InvalidPasswordException" -> "InvalidPasswordFormatException"
                "UsernameExistsException" -> "UserExistsException"
                "LimitExceededException" -> "LimitExceededException"
                "InvalidParameterException" ->
                    when {
                        // The username check comes first, so a message naming both 'username' and
                        // 'password' yields InvalidEmailFormatException.
                        exception.errorMessage.contains("'username'") -> "InvalidEmailFormatException"
                        exception.errorMessage.contains("'password'") -> "InvalidPasswordFormatException"
                        else -> "InvalidParameterException"
                    }
                "UserLambdaValidationException" ->
                {
                    // The lambda error message is searched in the listed order, and the first
                    // substring found wins. An unmatched message becomes "UnknownException".
                    when {
                        exception.errorMessage.contains("UserNotConfirmedException") -> {
                            "UserNotConfirmedException"
                        }
                        exception.errorMessage.contains("CouldNotSentConfirmationException") -> {
                            "CouldNotSentConfirmationException"
                        }
                        exception.errorMessage.contains("UserExistsBeforeParseMigrationException") -> {
                            "UserExistsBeforeParseMigrationException"
                        }
                        exception.errorMessage.contains("InvalidEmailFormatException") -> {
                            "InvalidEmailFormatException"
                        }
                        exception.errorMessage.contains("UnknownESBException") -> {
                            "UnknownESBException"
                        }
                        else -> "UnknownException"
                    }
                }
                "UserNotConfirmedException" -> exception.errorCode
                else -> "UnknownException"
            }
        } else {
            // Client-side exceptions are classified by their cause. For example, an
            // AmazonClientException caused by UnknownHostException gives "NoInternetException".
            // Anything that is not an AmazonClientException, including null, leaves the cause null
            // and gives "UnknownException".
            val cause =
                when (exception) {
                    is AmazonClientException -> {
                        // The return exits mapAwsSdkToException directly, before the network-cause
                        // check.
                        if (exception is CognitoNotAuthorizedException) {
                            return "NotAuthorizedException"
                        } else {
                            exception.cause
                        }
                    }
                    else -> null
                }
            when (cause) {
                is UnknownHostException,
                is SocketTimeoutException,
                is SocketException,
                is ConnectException,
                is AbortedException,
                is NoRouteToHostException,
                is TimeoutException,
                is IOException -> "NoInternetException"
                else -> "UnknownException"
            }
        }

    /**
     * Only SIGNED_OUT_USER_POOLS_TOKENS_INVALID triggers a sign-out. It is used both at
     * initialization and on later state changes.
     */
    private fun signOutIfTokensInvalid(currentUserState: UserState): Boolean {
        if (currentUserState == UserState.SIGNED_OUT_USER_POOLS_TOKENS_INVALID) {
            Timber.i("SignedOutUserPoolsTokenInvalid")
            signOut()
            return true
        } else {
            return false
        }
    }

    /**
     * Used by changePassword, where success means the call returned without error.
     */
    private class SignOutCallback(
        private val success: (Boolean) -> Unit,
        private val failure: (IdentityException) -> Unit,
        private val service: IdentityService
    ) : Callback<Void> {
        override fun onResult(result: Void?) = onSuccess(result)

        fun onSuccess(result: Void?) {
            success.invoke(true)
        }

        override fun onError(e: Exception?) {
            // The failure is wrapped with its message before mapping. A null exception still
            // produces a WrappedException, with a null message and cause.
            val identityError = WrappedException(e?.message, e)
            // For example, a service exception with errorCode "NotAuthorizedException" wrapped
            // here maps to "CurrentPasswordInvalidException". A plain network failure inside an
            // AmazonClientException still maps to "NoInternetException" through its cause.
            failure.invoke(service.wrapIdentityError(identityError))
        }
    }

    fun fetchFcmToken() {
        // The token from a successful task goes to onFcmTokenReceived, which decides whether to
        // register it.
        FirebaseMessaging.getInstance().token.addOnSuccessListener(::onFcmTokenReceived)
    }

    private fun onFcmTokenReceived(token: String?) {
        // A null token, or one shorter than three characters such as "", is logged as an analytics
        // event with its value and is never registered.
        if (token == null || token.length < 3) {
            val params = Bundle().apply {
                putString("token", token)
            }
            Analytics.logEvent("retrieve-fcm-token-failed", params)
            return
        }

        registerDevice(token)
    }

    /**
     * Sends the push token together with this device's id. It is public, so callers can register a
     * token they already hold.
     */
    fun registerDevice(token: String) {
        val body =
            mapOf(
                Pair("token", token),
                Pair("deviceId", DeviceInfo.getDeviceId(context))
            )
        tokenSubscription?.dispose()
        tokenSubscription = api.registerDevice(body).subscribeBy(::logRegisterError) { logRegisterSuccess() }
    }

    private fun linkDevice() {
        val deviceId = DeviceInfo.getDeviceId(context)
        val body = mapOf(Pair("deviceId", deviceId))

        // Linking and unlinking share deviceSubscription. A sign-out right after a sign-in cancels
        // a pending link in favour of the unlink.
        deviceSubscription?.dispose()
        deviceSubscription =
            api.linkDevice(body).subscribeBy(::logLinkError) { logLinkSuccess() }
    }

    private fun unlinkDevice() {
        val deviceId = DeviceInfo.getDeviceId(context)
        val body = mapOf(Pair("deviceId", deviceId))

        deviceSubscription?.dispose()
        deviceSubscription =
            api.unlinkDevice(body).subscribeBy(::logUnlinkError) { logUnlinkSuccess() }
    }

    /**
     * Called only from onUserStateChanged after signedIn has changed. On sign-in it links the
     * device and then fetches the FCM token, which leads to registerDevice. On sign-out it only
     * unlinks.
     */
    private fun updateDeviceLink() {
        signedIn.let { isSignedIn ->
            if (isSignedIn) {
                linkDevice()
                fetchFcmToken()
            } else {
                unlinkDevice()
            }
        }
    }

    private fun logLinkError(error: Throwable) {
        Timber.e(error)
    }

    private fun logLinkSuccess() {
        Timber.d("Successfully linked user to device!")
    }

    private fun logUnlinkError(error: Throwable) {
        Timber.e(error)
    }

    private fun logUnlinkSuccess() {
        Timber.d("Successfully unlinked user from device!")
    }

    private fun logRegisterError(error: Throwable) {
        Timber.e(error)
    }

    private fun logRegisterSuccess() {
        Timber.d("Successfully registered this device!")
    }

    /**
     * Stored as the string "true" or "false" on each sign-in state change.
     */
    private fun reportGuestLoginState(isSignedIn: Boolean) {
        Analytics.setUserProperty(
            "guest_logged_in",
            isSignedIn.toString()
        )
    }

    /**
     * Maps the API Gateway error code. "212" becomes AlreadyUsedException and "215" becomes
     * DigestExpiredException. A missing exceptionMessage or code gives null and therefore
     * "UnknownException".
     */
    private fun handleErrorBody(
        errorBody: APIGatewayErrorResponse,
        cause: Throwable,
        function: (IdentityException) -> Unit
    ) {
        val errorCode = errorBody.exceptionMessage?.code
        val identityException: IdentityException =
            when (errorCode) {
                "212" -> IdentityException("AlreadyUsedException", cause)
                "215" -> IdentityException("DigestExpiredException", cause)
                else -> IdentityException("UnknownException", cause)
            }
        function.invoke(identityException)
    }

    /**
     * Entry point for confirmAccount errors. Only an HttpException with a readable body reaches
     * the code-based mapping.
     */
    private fun handleErrorBody(
        cause: Throwable,
        function: (IdentityException) -> Unit
    ) {
        when (cause) {
            is HttpException -> {
                cause.response()?.errorBody()?.source()
                    ?.let {
                        // A body whose JSON is the literal null throws here. A body that is
                        // not JSON yields no error body.
                        try {
                            moshi.adapter(APIGatewayErrorResponse::class.java).fromJson(it)!!
                        } catch (e: IOException) {
                            null
                        }
                    }
            }
            else -> null
        }
            .let { errorBody ->
                if (errorBody == null) {
                    // Errors without a parsed body use the SDK mapping. A Retrofit IOException is
                    // not an AmazonClientException, so it becomes "UnknownException", not
                    // "NoInternetException".
                    function.invoke(wrapIdentityError(cause))
                } else {
                    handleErrorBody(errorBody, cause, function)
                }
            }
    }

    private companion object {
        /**
         * Tag used by the sign-up and sign-in callbacks for their Timber warnings.
         */
        const val LOG_TAG = "IdentityService"
    }
}
