package sync.lock

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

public class CancellableLock(
  lock: Lock,
  private val checkCancelled: Runnable,
  private val interruptedExceptionHandler: (InterruptedException) -> Unit,
) : LockWrapper(lock) {
  public constructor(
    checkCancelled: Runnable,
    interruptedExceptionHandler: (InterruptedException) -> Unit,
  ) : this(ReentrantLock(), checkCancelled, interruptedExceptionHandler)

  // Polls the lock so cancellation can be checked between attempts; an interrupt
  // is passed to the handler and ends the attempt without taking the lock.
  override fun lock() {
    do {
      try {
        val isLocked = lock.tryLock(TIMEOUT, TimeUnit.MILLISECONDS)
        if (isLocked) break
      } catch (e: InterruptedException) {
        interruptedExceptionHandler(e)
        return
      }

      // Besides taking the lock or an interrupt, only an exception thrown here ends the loop.
      checkCancelled.run()
    } while (true)
  }

  private companion object {
    /**
     * Milliseconds per tryLock attempt, so cancellation is checked roughly this often while the
     * lock is contended.
     */
    const val TIMEOUT = 50L
  }
}
