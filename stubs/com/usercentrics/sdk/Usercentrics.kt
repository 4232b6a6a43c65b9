// Stand-in for the Usercentrics consent SDK (a consent service with its own servers): one accept-or-deny decision kept on the device, asked for in a plain dialog.
package com.usercentrics.sdk

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences

class UsercentricsOptions(val settingsId: String)

/** A service's consent: the settings it belongs to and whether the user allowed it. */
class UsercentricsServiceConsent(val templateId: String, val status: Boolean)

class UsercentricsReadyStatus(val shouldCollectConsent: Boolean, val consents: List<UsercentricsServiceConsent>)

class UsercentricsConsentUserResponse(val consent: List<UsercentricsServiceConsent>)

class UsercentricsError(message: String) : Exception(message)

object Usercentrics {
    private var settingsId: String? = null
    private var preferences: SharedPreferences? = null

    @JvmStatic
    fun initialize(context: Context, options: UsercentricsOptions) {
        preferences = context.applicationContext.getSharedPreferences("usercentrics", Context.MODE_PRIVATE)
        settingsId = options.settingsId
    }

    @JvmStatic
    fun isReady(onSuccess: (UsercentricsReadyStatus) -> Unit, onFailure: (UsercentricsError) -> Unit) {
        val preferences = preferences ?: return onFailure(UsercentricsError("Usercentrics is not initialized"))
        onSuccess(UsercentricsReadyStatus(!preferences.contains(KEY), consents()))
    }

    internal fun decide(accepted: Boolean): UsercentricsConsentUserResponse {
        preferences!!.edit().putBoolean(KEY, accepted).apply()
        return UsercentricsConsentUserResponse(consents())
    }

    private fun consents(): List<UsercentricsServiceConsent> =
        if (preferences!!.contains(KEY)) listOf(UsercentricsServiceConsent(settingsId!!, preferences!!.getBoolean(KEY, false))) else emptyList()

    private const val KEY = "consent"
}

/** The consent dialog: the first layer asks at once, the second shows the current choice; a dismissed dialog answers null. */
class UsercentricsBanner(private val context: Context) {
    fun showFirstLayer(callback: (UsercentricsConsentUserResponse?) -> Unit) = show("We use cookies and similar services.", callback)

    fun showSecondLayer(callback: (UsercentricsConsentUserResponse?) -> Unit) = show("Privacy settings", callback)

    private fun show(title: String, callback: (UsercentricsConsentUserResponse?) -> Unit) {
        var answered = false
        AlertDialog.Builder(context)
            .setTitle(title)
            .setPositiveButton("Accept all") { _, _ -> answered = true; callback(Usercentrics.decide(true)) }
            .setNegativeButton("Deny all") { _, _ -> answered = true; callback(Usercentrics.decide(false)) }
            .setOnDismissListener { if (!answered) callback(null) }
            .show()
    }
}
