/*
 * Looks up a key and throws NoSuchElementException, naming the key, when it is absent.
 */
package app.extensions

fun <K, V : Any> Map<K, V>.getOrThrow(key: K): V {
    return this[key] ?: throw NoSuchElementException("Key $key is missing but is required to be non null.")
}
