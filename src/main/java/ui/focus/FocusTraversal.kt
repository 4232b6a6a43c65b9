/*
 * findFocusState returns the first Active, ActiveParent or Captured state that I0() reports on an
 * f_2 node, looking first in the receiver's own chain from l() and then in its children through an
 * explicit stack, and otherwise falls back to Inactive. propagateFocusState climbs from l()
 * through the ancestors and, for each b_2 delegate on a node carrying the mask bits, stores
 * findFocusState() through F. requestFocusOwner hands the receiver to focusOwner.j. Both walks
 * throw IllegalStateException when l().l0() is false.
 */
package ui.focus

import B0.b_2
import B0.k_2
import O0.C_2
import O0.T_2
import androidx.compose.ui.focus.f_2

internal fun b_2.findFocusState(): k_2 {
    val mask = T_2.a(1024)
    // Check the node itself first.
    var node: y0.d_2.c_2? = l()
    while (node != null) {
        if (node is f_2) {
            val state = node.I0()
            when (state) {
                k_2.Active,
                k_2.ActiveParent,
                k_2.Captured -> return state

                else -> Unit
            }
        } else {
            node.g0()
        }
        node = O0.i_2.b(null)
    }

    if (!l().l0()) {
        throw IllegalStateException("visitChildren called on an unattached node")
    }
    // Search the children, using the vector as a stack.
    val stack = o0.c_2<y0.d_2.c_2>(arrayOfNulls(16), 0)
    val child = l().c0()
    if (child == null) {
        O0.i_2.a(stack, l())
    } else {
        stack.c(child)
    }
    while (stack.t()) {
        val next = stack.y(stack.m() - 1)
        // An entry whose b0() shares no bit with mask is not inspected itself and is passed back
        // to O0.i_2.a together with the stack.
        if ((next.b0() and mask) == 0) {
            O0.i_2.a(stack, next)
            continue
        }
        var candidate: y0.d_2.c_2? = next
        while (candidate != null) {
            // Only the first candidate along c0() that has a mask bit in g0() is checked, and then
            // the break ends the walk for this entry.
            if ((candidate.g0() and mask) != 0) {
                var delegate: y0.d_2.c_2? = candidate
                while (delegate != null) {
                    if (delegate is f_2) {
                        val state = delegate.I0()
                        when (state) {
                            k_2.Active,
                            k_2.ActiveParent,
                            k_2.Captured -> return state

                            else -> Unit
                        }
                    } else {
                        delegate.g0()
                    }
                    delegate = O0.i_2.b(null)
                }
                break
            }
            candidate = candidate.c0()
        }
    }
    return k_2.Inactive
}

internal fun b_2.requestFocusOwner() {
    O0.i_2.i(this).focusOwner.j(this)
}

internal fun f_2.propagateFocusState() {
    val mask = T_2.a(4096)
    val focusPropertiesMask = T_2.a(1024)
    val self = l()
    val kinds = mask or focusPropertiesMask
    if (!l().l0()) {
        throw IllegalStateException("visitAncestors called on an unattached node")
    }
    var node: y0.d_2.c_2? = l()
    var layoutNode: C_2? = O0.i_2.h(this)
    while (layoutNode != null) {
        // A layout node whose e0().k().b0() has neither bit is skipped whole, and the walk moves
        // on to h0() and starts again from its e0().o().
        if ((layoutNode.e0().k().b0() and kinds) != 0) {
            while (node != null) {
                if ((node.g0() and kinds) != 0) {
                    // Stop at the next focus target above this one.
                    if (node !== self && (node.g0() and focusPropertiesMask) != 0) {
                        return
                    }
                    // The stop check runs first, so a node other than self that has both bits is
                    // never updated, while self is updated whenever it has mask bits.
                    if ((node.g0() and mask) != 0) {
                        var delegate: y0.d_2.c_2? = node
                        while (delegate != null) {
                            if (delegate is b_2) {
                                delegate.F(delegate.findFocusState())
                            } else {
                                delegate.g0()
                            }
                            delegate = O0.i_2.b(null)
                        }
                    }
                }
                node = node.i0()
            }
        }
        layoutNode = layoutNode.h0()
        node = layoutNode?.e0()?.o()
    }
}
