/*
 * Checks PollingService's retry and interval timing on a virtual clock: a failing poll is retried
 * once, the last failure is reported, and the next poll waits a full interval. setUp routes the
 * computation scheduler to a TestScheduler and runs io and main-thread work inline, so polls
 * happen only when the test moves the clock. tearDown restores the default schedulers for later
 * tests. FlakyService counts every poll and fails the first ones.
 */
package app.polling

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.schedulers.TestScheduler
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.IOException
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PollingServiceTest {
    private val clock = TestScheduler()

    /** Fails its first [failures] polls, then answers the number of the poll. */
    private class FlakyService(private val failures: Int) : PollingService<Int>() {
        // Incremented inside fromCallable, before the map, so failed polls are counted too.
        var polls = 0
        override val emitter = PublishSubject.create<PollingEvent<Int>>()
        // With failures = 2, polls 1 and 2 throw IOException and poll 3 emits 3.
        override val source: Single<Int> = Single.fromCallable { ++polls }
            .map { if (it <= failures) throw IOException("poll $it failed") else it }
        override val intervalSeconds = 60L
        override fun shouldRetainValue() = true
    }

    @Before
    fun setUp() {
        // Timed work on the computation scheduler now runs only through triggerActions or
        // advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun failedPollIsRetriedReportedAndPolledAgainAfterTheInterval() {
        val service = FlakyService(failures = 2)
        // Subscribed before start, so the PublishSubject's first event is not missed.
        val events = service.observe().test()
        service.start()
        // Runs what is due at time zero: poll 1 fails, and so does its retry, poll 2.
        clock.triggerActions()

        // The poll and its one retry failed: one error is reported, and nothing is polled until
        // the interval has passed.
        assertEquals(2, service.polls)
        // The reported error is the last one, from the retry.
        assertEquals("poll 2 failed", service.error?.message)
        events.assertValueCount(1)
        // 59 s stays short of the 60 s interval; one more second reaches it.
        clock.advanceTimeBy(59, TimeUnit.SECONDS)
        assertEquals(2, service.polls)

        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        // Poll 3 is past the failures, so it succeeds and its value 3 replaces the error.
        assertEquals(3, service.polls)
        assertEquals(3, service.value)
        assertNull(service.error)
        assertEquals(PollingEvent.Value(3), events.values().last())

        // Stopped, it polls no more.
        service.stop()
        // Ten virtual minutes would hold ten intervals, yet polls stays at 3.
        clock.advanceTimeBy(10, TimeUnit.MINUTES)
        assertEquals(3, service.polls)
    }
}
