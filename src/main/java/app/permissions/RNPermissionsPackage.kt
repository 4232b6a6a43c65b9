/*
 * Registers the RNPermissions native module with React Native, creating it on request by name.
 */
package app.permissions

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider
import com.zoontek.rnpermissions.RNPermissionsModule

class RNPermissionsPackage : BaseReactPackage() {
    override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
        // Any other name yields null, so this package supplies only this one module.
        when (name) {
            "RNPermissions" -> return RNPermissionsModule(reactContext)
            else -> return null
        }
    }

    override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
        return ReactModuleInfoProvider {
            val moduleInfos = HashMap<String, ReactModuleInfo>()
            // The key and the module name must equal the string matched in getModule for the
            // lookup to resolve.
            moduleInfos["RNPermissions"] = ReactModuleInfo(
                "RNPermissions",
                "RNPermissions",
                false,
                false,
                true,
                false,
                true
            )
            moduleInfos
        }
    }
}
