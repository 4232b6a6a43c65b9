// Stand-in for React Native's manager of a native view type that the JavaScript side lays out.
package com.facebook.react.uimanager;

import android.view.View;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** A new view with the JavaScript side's props, each set through the manager's setter of that name. */
    public T createView(ThemedReactContext reactContext, ReadableMap props) throws InvocationTargetException, IllegalAccessException {
        T view = createViewInstance(reactContext);
        for (Method setter : getClass().getMethods()) {
            ReactProp prop = setter.getAnnotation(ReactProp.class);
            if (prop == null || !props.hasKey(prop.name())) continue;
            Class<?> type = setter.getParameterTypes()[1];
            String name = prop.name();
            Object value;
            if (type == ReadableMap.class) value = props.getMap(name);
            else if (type == boolean.class) value = props.getBoolean(name);
            else if (type == int.class) value = props.getInt(name);
            else if (type == double.class) value = props.getDouble(name);
            else value = props.getString(name);
            setter.invoke(this, view, value);
        }
        return view;
    }
}
