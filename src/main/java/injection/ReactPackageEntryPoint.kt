package injection

import com.facebook.react.ReactPackage

/** The app component's entry point to the app's own React package (the modules over its services). */
interface ReactPackageEntryPoint {
    fun appReactPackage(): ReactPackage
}
