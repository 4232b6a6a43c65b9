package app.interceptors

import Ip.B_2
import Ip.J
import Op.g_2

public object RequestInterceptor : B_2 {
    override fun a(chain: B_2.a_2): J {
        // Throws ClassCastException when the chain is not a g_2.
        chain as g_2
        val newRequest = chain.d().x(chain)
        // Copies the chain, replacing only its second component (default mask 61).
        val newChain = g_2.c(chain, 0, newRequest, null, 0, 0, 0, 61, null)
        return newChain.a(chain.h())
    }
}
