// Stand-in for React Native's host of the JavaScript side: it holds the context with the native modules.
package com.facebook.react

import com.facebook.react.bridge.ReactContext

interface ReactHost {
    val currentReactContext: ReactContext?
}
