package app.storage

import sync.lock.StorageManager

/*
 A lazy value that never reports itself as empty.
*/
internal class ComputedLazyValue<in T, V : Any>(
    storageManager: StorageManager,
    compute: () -> V
) : LazyValue<T, V>(
    storageManager = storageManager,
    compute = compute
) {
    /**
     * Always false, whether or not compute has run yet.
     */
    override fun isEmpty(): Boolean = false
}
