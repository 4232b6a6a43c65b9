// Stand-in for the Adyen 3-D Secure 2 SDK's device-parameter base, under the SDK's own (obfuscated) class name: one parameter of the device data.
package com.adyen.threeds2.internal.deviceinfo.parameter

@Suppress("ClassName")
abstract class getSDKAppID {
    /** Reads this parameter from the device. */
    abstract fun getDeviceData(): DeviceParameterResult
}
