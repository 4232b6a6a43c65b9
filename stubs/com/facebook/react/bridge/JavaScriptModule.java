// Stand-in for React Native's marker of interfaces implemented by the JavaScript side.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
