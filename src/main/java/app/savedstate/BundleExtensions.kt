/*
 * Thin Bundle helpers that forward to the platform's own methods; putStringList copies the list
 * into a new ArrayList because putStringArrayList takes one.
 */
package app.savedstate

import android.os.Bundle

fun Bundle.toBundle(): Bundle {
    return this
}

fun Bundle.putAll(from: Bundle) {
    putAll(from)
}

fun Bundle.putBundleValue(key: String, value: Bundle) {
    putBundle(key, value)
}

fun Bundle.putStringList(key: String, value: List<String>) {
    putStringArrayList(key, ArrayList(value))
}

fun Bundle.removeKey(key: String) {
    this.remove(key)
}
