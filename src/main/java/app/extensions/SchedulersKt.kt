/*
 * Runs a Single's subscription on the IO thread pool and delivers its result on the Android main
 * thread.
 */
package app.extensions

import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single

fun <T : Any> Single<T>.applySchedulers(): Single<T> =
    compose {
        it.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
