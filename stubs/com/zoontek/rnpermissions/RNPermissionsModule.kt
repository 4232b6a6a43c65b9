// Stand-in for react-native-permissions' native module (an npm package); only the module itself, under its name.
package com.zoontek.rnpermissions

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class RNPermissionsModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "RNPermissions"
}
