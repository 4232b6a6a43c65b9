// Stand-in for React Native's context: current activity, UI queue, native modules, view managers and the device event emitter.
package com.facebook.react.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.facebook.react.uimanager.ViewManager;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactContext extends ContextWrapper {
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
    private final Map<String, ViewManager<?>> viewManagers = new LinkedHashMap<>();
    /** Every event emitted so far, as {name, data}; a listener added later gets them first. */
    private final List<Object[]> emittedEvents = new ArrayList<>();
    private final List<RCTDeviceEventEmitter> eventListeners = new ArrayList<>();
    private final RCTDeviceEventEmitter eventEmitter = (eventName, data) -> {
        List<RCTDeviceEventEmitter> listeners;
        synchronized (emittedEvents) {
            emittedEvents.add(new Object[] {eventName, data});
            listeners = new ArrayList<>(eventListeners);
        }
        for (RCTDeviceEventEmitter listener : listeners) listener.emit(eventName, data);
    };

    public ReactContext(Context base) {
        super(base);
        // The resumed activity is the current one, as the host reports it to the application's context.
        if (this instanceof ReactApplicationContext && base.getApplicationContext() instanceof Application) {
            ((Application) base.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityResumed(Activity activity) { currentActivity = new WeakReference<>(activity); }
                @Override public void onActivityDestroyed(Activity activity) {
                    if (currentActivity.get() == activity) currentActivity = new WeakReference<>(null);
                }
                @Override public void onActivityCreated(Activity activity, Bundle state) { }
                @Override public void onActivityStarted(Activity activity) { }
                @Override public void onActivityPaused(Activity activity) { }
                @Override public void onActivityStopped(Activity activity) { }
                @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            });
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public void runOnUiQueueThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else new Handler(Looper.getMainLooper()).post(runnable);
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        if (jsInterface != RCTDeviceEventEmitter.class) throw new IllegalArgumentException(jsInterface.getName());
        return (T) eventEmitter;
    }

    /** The JavaScript side's end of the device event emitter: it receives every event, earlier ones first. */
    public void addDeviceEventListener(RCTDeviceEventEmitter listener) {
        List<Object[]> earlier;
        synchronized (emittedEvents) {
            earlier = new ArrayList<>(emittedEvents);
            eventListeners.add(listener);
        }
        for (Object[] event : earlier) listener.emit((String) event[0], event[1]);
    }

    /** Called by the host stand-in with the modules it created from the packages. */
    public void setNativeModules(List<NativeModule> modules) {
        for (NativeModule module : modules) nativeModules.put(module.getName(), module);
    }

    public NativeModule getNativeModule(String moduleName) {
        return nativeModules.get(moduleName);
    }

    /** Called by the host stand-in with the view managers it created from the packages. */
    public void setViewManagers(List<ViewManager<?>> managers) {
        for (ViewManager<?> manager : managers) viewManagers.put(manager.getName(), manager);
    }

    /** The manager of the native views the JavaScript side names so. */
    public ViewManager<?> getViewManager(String name) {
        return viewManagers.get(name);
    }
}
