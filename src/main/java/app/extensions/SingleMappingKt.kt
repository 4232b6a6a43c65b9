package app.extensions

import app.polling.Outcome
import app.polling.Resource
import tk.p_2

/**
 * The cast below depends on the type check before it; keep both in step.
 */
fun p_2<Resource<*>>.filterSuccess(): p_2<Resource.Success<*>> =
    r { it is Resource.Success }.A { it as Resource.Success<*> }

fun p_2<Resource<*>>.successValues(): p_2<Any?> =
    filterSuccess().A { it.data }

fun p_2<Outcome<*>>.filterError(): p_2<Outcome.Failure<*>> =
    r { it is Outcome.Failure }.A { it as Outcome.Failure<*> }

fun p_2<Outcome<*>>.errorValues(): p_2<Any?> =
    filterError().A { it.value }
