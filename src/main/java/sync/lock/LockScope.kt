package sync.lock

import kotlin.reflect.KProperty

// Property delegates that read the value through invoke().
public operator fun <T> NotNullLazyValue<T>.getValue(thisRef: Any?, p: KProperty<*>): T = invoke()
/**
 * Each read of the delegated property calls invoke() again; nothing is cached.
 */
public operator fun <T> NullableLazyValue<T>.getValue(thisRef: Any?, p: KProperty<*>): T = invoke()
