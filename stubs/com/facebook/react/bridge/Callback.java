// Stand-in for React Native's callback interface.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
