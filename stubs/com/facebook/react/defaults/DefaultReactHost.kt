// Stand-in for React Native's default host: creates the context and the packages' modules and view managers, no JavaScript engine.
package com.facebook.react.defaults

import android.content.Context
import com.facebook.react.ReactHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext

object DefaultReactHost {
    @JvmStatic
    fun getDefaultReactHost(
        context: Context,
        packageList: List<ReactPackage>,
        jsMainModulePath: String = "index",
        jsBundleAssetPath: String = "index",
    ): ReactHost {
        // Both bundle paths are ignored here; the real host loads its JavaScript bundle from them.
        val reactContext = ReactApplicationContext(context)
        val modules = packageList.flatMap { it.createNativeModules(reactContext) }
        reactContext.setNativeModules(modules)
        modules.forEach { it.initialize() }
        reactContext.setViewManagers(packageList.flatMap { it.createViewManagers(reactContext) })
        return object : ReactHost {
            override val currentReactContext: ReactContext = reactContext
        }
    }
}
