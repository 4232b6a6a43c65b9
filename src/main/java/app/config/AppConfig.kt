/*
 * Carries the app, device and state details handed to the JavaScript side, and flattens them into
 * a Bundle for it.
 */
package app.config

import android.os.Bundle
import androidx.core.os.bundleOf
import bundle.BundleProvider

/** What the JavaScript side is told about the app, its device and its state. */
data class AppConfig(
    val language: String,
    val region: String,
    val locale: String,
    val environment: String,
    val isDebug: Boolean,
    val deviceId: String,
    val isBluetoothSupported: Boolean,
    val isConnectedToInternet: Boolean,
    val appState: String,
    val appVersion: String,
    val buildNumber: String,
) : BundleProvider {
    /**
     * Keys equal the property names; the eight strings and three Booleans keep their own types in
     * the Bundle.
     */
    override fun toBundle(): Bundle = bundleOf(
        "language" to language,
        "region" to region,
        "locale" to locale,
        "environment" to environment,
        "isDebug" to isDebug,
        "deviceId" to deviceId,
        "isBluetoothSupported" to isBluetoothSupported,
        "isConnectedToInternet" to isConnectedToInternet,
        "appState" to appState,
        "appVersion" to appVersion,
        "buildNumber" to buildNumber,
    )
}
