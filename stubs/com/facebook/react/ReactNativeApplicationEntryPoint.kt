// Stand-in for React Native's start-up entry point (the real one loads the native libraries).
package com.facebook.react

import android.content.Context

object ReactNativeApplicationEntryPoint {
    @JvmStatic
    fun loadReactNative(context: Context) {
    }
}
