// Stand-in for the Adyen 3-D Secure 2 SDK's device-parameter result (the SDK's build with these names is not served): a read parameter's value.
package com.adyen.threeds2.internal.deviceinfo.parameter

sealed class DeviceParameterResult {
    sealed class Success : DeviceParameterResult() {
        data class LongValue(val value: Long) : Success()
    }
}
