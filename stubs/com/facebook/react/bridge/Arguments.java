// Stand-in for React Native's conversions between Android bundles and the JavaScript side's maps and arrays.
package com.facebook.react.bridge;

import android.os.Bundle;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public final class Arguments {
    private Arguments() {
    }

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = createMap();
        for (String key : bundle.keySet()) {
            // A Long value stays a long here, through putLong, while React Native's fromBundle
            // puts every number other than an Integer as a double.
            Object value = toJs(bundle.get(key));
            if (value == null) map.putNull(key);
            else if (value instanceof Boolean) map.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) map.putInt(key, (Integer) value);
            else if (value instanceof Long) map.putLong(key, (Long) value);
            else if (value instanceof Double) map.putDouble(key, (Double) value);
            else if (value instanceof String) map.putString(key, (String) value);
            else if (value instanceof ReadableMap) map.putMap(key, (ReadableMap) value);
            else map.putArray(key, (ReadableArray) value);
        }
        return map;
    }

    public static WritableArray fromList(List<?> list) {
        WritableArray array = createArray();
        for (Object item : list) {
            // Likewise a Long item is pushed as a long, where React Native's fromList pushes a
            // double.
            Object value = toJs(item);
            if (value == null) array.pushNull();
            else if (value instanceof Boolean) array.pushBoolean((Boolean) value);
            else if (value instanceof Integer) array.pushInt((Integer) value);
            else if (value instanceof Long) array.pushLong((Long) value);
            else if (value instanceof Double) array.pushDouble((Double) value);
            else if (value instanceof String) array.pushString((String) value);
            else if (value instanceof ReadableMap) array.pushMap((ReadableMap) value);
            else array.pushArray((ReadableArray) value);
        }
        return array;
    }

    /** A value as the JavaScript side holds it: null, boolean, number, string, map or array. */
    private static Object toJs(Object value) {
        if (value == null || value instanceof Boolean || value instanceof Integer || value instanceof Long
                || value instanceof Double || value instanceof String || value instanceof ReadableMap
                || value instanceof ReadableArray) return value;
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof CharSequence || value instanceof Character) return value.toString();
        if (value instanceof Bundle) return fromBundle((Bundle) value);
        if (value instanceof List) return fromList((List<?>) value);
        if (value.getClass().isArray()) {
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) items.add(Array.get(value, i));
            return fromList(items);
        }
        throw new IllegalArgumentException("Could not convert " + value.getClass());
    }

    public static Bundle toBundle(ReadableMap map) {
        if (map == null) return null;
        Bundle bundle = new Bundle();
        for (String key : map.toHashMap().keySet()) {
            switch (map.getType(key)) {
                case Null: bundle.putString(key, null); break;
                case Boolean: bundle.putBoolean(key, map.getBoolean(key)); break;
                case Number: bundle.putDouble(key, map.getDouble(key)); break;
                case String: bundle.putString(key, map.getString(key)); break;
                case Map: bundle.putBundle(key, toBundle(map.getMap(key))); break;
                case Array: bundle.putSerializable(key, map.getArray(key).toArrayList()); break;
            }
        }
        return bundle;
    }
}
