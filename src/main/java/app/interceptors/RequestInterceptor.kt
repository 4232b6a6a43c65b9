@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.interceptors

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain

public object RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Throws ClassCastException when the chain is not a RealInterceptorChain.
        chain as RealInterceptorChain
        val newRequest = chain.call.initExchange(chain)
        // Copies the chain, replacing only its exchange.
        val newChain = chain.copy(exchange = newRequest)
        return newChain.proceed(chain.request)
    }
}
