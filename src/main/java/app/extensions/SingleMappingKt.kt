package app.extensions

import app.polling.Outcome
import app.polling.Resource
import io.reactivex.rxjava3.core.Observable

/**
 * The cast below depends on the type check before it; keep both in step.
 */
fun Observable<Resource<*>>.filterSuccess(): Observable<Resource.Success<*>> =
    filter { it is Resource.Success }.map { it as Resource.Success<*> }

fun Observable<Resource<*>>.successValues(): Observable<Any?> =
    filterSuccess().map { it.data }

fun Observable<Outcome<*>>.filterError(): Observable<Outcome.Failure<*>> =
    filter { it is Outcome.Failure }.map { it as Outcome.Failure<*> }

fun Observable<Outcome<*>>.errorValues(): Observable<Any?> =
    filterError().map { it.value }
