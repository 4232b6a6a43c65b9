package sync.lock

/** A value computed on first use that is never null. */
public interface NotNullLazyValue<out T> : () -> T

/** A value computed on first use that may be null (T is then a nullable type). */
public interface NullableLazyValue<out T> : () -> T
