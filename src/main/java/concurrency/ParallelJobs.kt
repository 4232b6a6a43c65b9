package concurrency

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking

object ParallelJobs {
    /** Runs the jobs concurrently and blocks the calling thread until every one has finished. */
    fun runParallel(vararg jobs: suspend () -> Any?) {
        runBlocking {
            jobs.map { job -> async { job() } }.awaitAll()
        }
    }
}
