// Stand-in for React Native's native module interface (react-android needs Android JNI libraries).
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    void initialize();

    void invalidate();
}
