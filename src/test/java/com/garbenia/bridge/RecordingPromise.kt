package com.garbenia.bridge

import com.facebook.react.bridge.Promise

/** A promise as the JavaScript side holds it: settled once, with a value or an error. */
class RecordingPromise : Promise {
    var value: Any? = null
    var error: Throwable? = null
    var code: String? = null

    override fun resolve(value: Any?) {
        this.value = value
    }

    override fun reject(code: String, message: String?) = reject(code, message, null)

    override fun reject(code: String, message: String?, throwable: Throwable?) {
        this.code = code
        error = throwable ?: Exception(message)
    }

    override fun reject(throwable: Throwable) {
        error = throwable
    }
}
