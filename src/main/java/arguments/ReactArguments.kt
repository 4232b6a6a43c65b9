package arguments

import androidx.core.os.bundleOf
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableMap

/** The array's items as a list. */
fun ReadableArray.toList(): List<Any?> = toArrayList()

/** A map for the JavaScript side from key-value pairs (strings, numbers, booleans, bundles, lists). */
fun writableMapOf(vararg pairs: Pair<String, Any?>): WritableMap = Arguments.fromBundle(bundleOf(*pairs))
