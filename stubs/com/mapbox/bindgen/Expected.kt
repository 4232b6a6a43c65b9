// Stand-in for Mapbox's bindgen Expected: the value of a call, or the error it ended in.
package com.mapbox.bindgen

class Expected<E, V>(val error: E?, val value: V?) {
    val isValue: Boolean
        get() = error == null

    fun interface Transformer<T, R> {
        fun invoke(input: T): R
    }

    fun getValueOrElse(transformer: Transformer<E, V>): V =
        if (error == null) value as V else transformer.invoke(error)
}
