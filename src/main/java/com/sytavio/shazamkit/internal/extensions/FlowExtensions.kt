/*
 * Merges two flows, collecting both concurrently and emitting items as either produces them.
 */
package com.sytavio.shazamkit.internal.extensions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.flowOf

public fun <T> Flow<T>.flattenMergeWith(other: Flow<T>): Flow<T> =
    flowOf(this, other).flattenMerge(concurrency = 2)
