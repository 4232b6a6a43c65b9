package events

import android.os.Bundle
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

/** Sends an event to the JavaScript side through the device event emitter. */
fun emit(reactContext: ReactContext, eventName: String, data: WritableMap?) {
    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(eventName, data)
}

fun Bundle.toWritableMap(): WritableMap = Arguments.fromBundle(this)

/** A bundle becomes a map and a list an array; any other value stays as it is. */
fun Any?.toWritable(): Any? = when (this) {
    is Bundle -> Arguments.fromBundle(this)
    is List<*> -> Arguments.fromList(this)
    else -> this
}
