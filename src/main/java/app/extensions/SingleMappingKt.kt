/*
 * Narrows streams of Resource and PollingEvent to one subtype, dropping every other item, and then
 * unwraps success data or error throwables. Each filter runs before its cast, so the cast cannot
 * fail.
 */
package app.extensions

import app.polling.PollingEvent
import app.polling.Resource
import io.reactivex.rxjava3.core.Observable

fun Observable<Resource<*>>.filterSuccess(): Observable<Resource.ResourceSuccess<*>> =
    filter { it is Resource.ResourceSuccess }.map { it as Resource.ResourceSuccess<*> }

/**
 * Asserts that the data of every success item is non-null.
 */
fun Observable<Resource<*>>.successValues(): Observable<Any> =
    filterSuccess().map { it.data!! }

fun Observable<PollingEvent<*>>.filterError(): Observable<PollingEvent.Error> =
    filter { it is PollingEvent.Error }.map { it as PollingEvent.Error }

fun Observable<PollingEvent<*>>.errorValues(): Observable<Throwable> =
    filterError().map { it.error }

/** The values that the polls fetched; their errors are left out. */
fun <T : Any> Observable<out PollingEvent<T>>.dataValues(): Observable<T> =
    filter { it is PollingEvent.Value }.map { (it as PollingEvent.Value<T>).value }
