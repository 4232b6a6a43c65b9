package sync.lock

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * Wraps a [Lock] and delegates [lock] and [unlock] to it.
 */
public open class LockWrapper(protected val lock: Lock = ReentrantLock()) : Locker {
  override fun lock() {
    lock.lock()
  }

  /**
   * With the default ReentrantLock, this throws IllegalMonitorStateException unless the calling
   * thread holds it.
   */
  override fun unlock() {
    lock.unlock()
  }
}
