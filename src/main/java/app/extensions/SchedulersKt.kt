package app.extensions

import Ok.a_2
import sk.b_2
import tk.v_2

fun <T> v_2<T>.applySchedulers(): v_2<T> =
    b {
        it.j(a_2.b())
            .g(b_2.d())
    }
