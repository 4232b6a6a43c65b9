package sync.lock

/** Computes the lazy values that share it one at a time, under one lock. */
public class StorageManager(private val lock: Locker = LockWrapper()) {
  public fun <T> compute(block: () -> T): T {
    lock.lock()
    try {
      return block()
    } finally {
      lock.unlock()
    }
  }
}
