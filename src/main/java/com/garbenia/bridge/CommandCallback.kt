package com.garbenia.bridge

import android.os.Bundle
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import sailor.ResultCallback

/**
 * Settles a JavaScript promise with the outcome of a native command.
 */
internal class CommandCallback(private val promise: Promise) : ResultCallback {

    /**
     * onResult
     *
     * Pass the command result to the promise resolution for RN usage.
     */
    override fun onResult(bundle: Bundle?) {
        // A null result resolves the promise with null, not with an empty map.
        if (bundle == null) {
            promise.resolve(null)
        } else {
            promise.resolve(Arguments.fromBundle(bundle))
        }
    }

    override fun reject(exception: Throwable?) {
        // A null exception still rejects the promise, using a generic error, so rejection always
        // happens.
        promise.reject(exception ?: Exception("Unknown error"))
    }
}
