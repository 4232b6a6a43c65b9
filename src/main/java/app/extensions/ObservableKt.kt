package app.extensions

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

// Subscribes on the IO scheduler and delivers results on the main thread.
fun <T : Any> Flowable<T>.applySchedulers(): Flowable<T> {
    return compose<T> {
        // Emissions arrive on the main thread, so downstream work must not block.
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
