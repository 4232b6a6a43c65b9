package app.storage

import sync.lock.NotNullLazyValue
import sync.lock.StorageManager

/** A value computed once, on first use, under its storage manager's lock. */
internal open class LazyValue<in T, V : Any>(
    private val storageManager: StorageManager,
    private val compute: () -> V
) : NotNullLazyValue<V> {
    @Volatile
    private var value: V? = null

    /** True until the value has been computed. */
    open fun isEmpty(): Boolean = value == null

    override fun invoke(): V = value ?: storageManager.compute { value ?: compute().also { value = it } }
}
