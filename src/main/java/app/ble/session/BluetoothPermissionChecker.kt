package app.ble.session

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import doorlock.error.JustinException

/**
 * Open so the checks can be overridden.
 */
open class BluetoothPermissionChecker(private val context: Context) {
    /**
     * Checks if the location permission is granted, which is required for BLE scanning on older Android versions.
     *
     * @return An [JustinException] if the fine location permission is not granted, or null if it is granted or not needed.
     */
    private fun checkLocationPermission(): JustinException? {
        // Location permission is only required below Android 12 (S), and only when Bluetooth is
        // present and enabled.
        if (!needsLocationPermission()) {
            return null
        }

        return if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            JustinException(504)
        } else {
            null
        }
    }

    /**
     * Checks if the necessary Bluetooth permissions are granted, considering the Android version.
     *
     * @return An [JustinException] if required Bluetooth permissions are missing, or null if permissions are granted.
     */
    open fun checkPermissions(): JustinException? {
        // On S and above, BLUETOOTH_SCAN is checked before BLUETOOTH_CONNECT, so when both are
        // missing 506 is reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (context.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                return JustinException(506)
            }
            if (context.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return JustinException(507)
            }
        } else {
            // Before S, both BLUETOOTH and BLUETOOTH_ADMIN are required; missing either one gives
            // 404.
            val btPermissionLevel =
                context.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH)
            val btAdminPermissionLevel =
                context.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH_ADMIN)

            if (btPermissionLevel != PackageManager.PERMISSION_GRANTED || btAdminPermissionLevel != PackageManager.PERMISSION_GRANTED) {
                return JustinException(404)
            }
        }

        return null
    }

    /**
     * Checks if location permission is required on the current device.
     *
     * @return true if location permission is needed, false otherwise.
     */
    open fun needsLocationPermission(): Boolean {
        return isBluetoothSupported() && Build.VERSION.SDK_INT < Build.VERSION_CODES.S
    }

    /**
     * Checks if the Bluetooth feature is supported.
     *
     * @return true if supported.
     */
    open fun isBluetoothSupported(): Boolean {
        // "Supported" here also requires Bluetooth to be enabled, so a disabled adapter counts as
        // unsupported.
        return hasBluetoothFeature(context) && isBluetoothEnabled()
    }

    /**
     * Checks all necessary permissions for BLE communication, including location permissions.
     *
     * @return An [JustinException] if any required permission is missing, or null if all permissions are granted.
     */
    open fun checkRequirements(): JustinException? {
        // When Bluetooth is absent or disabled, no permission error is reported at all.
        if (!isBluetoothSupported()) {
            return null
        }

        // The location check runs first. Its error takes precedence over any Bluetooth permission
        // error.
        val locationPermissionCheck: JustinException? = checkLocationPermission()
        if (locationPermissionCheck == null) {
            return checkPermissions()
        }
        return locationPermissionCheck
    }
}
