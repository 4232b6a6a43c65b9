// Stand-in for React Native's context of the views of one surface: themed by its activity, its current activity is the host's.
package com.facebook.react.uimanager;

import android.app.Activity;
import android.content.Context;
import com.facebook.react.bridge.ReactContext;

public class ThemedReactContext extends ReactContext {
    private final ReactContext reactContext;

    public ThemedReactContext(ReactContext reactContext, Context base) {
        super(base);
        this.reactContext = reactContext;
    }

    @Override
    public Activity getCurrentActivity() {
        return reactContext.getCurrentActivity();
    }
}
