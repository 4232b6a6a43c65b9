package sync.lock

/** A lock that can be taken and released. */
public interface Locker {
  public fun lock()

  public fun unlock()
}
