/*
 * Lets an implementer expose one read-only State to its callers.
 */
package app.contract

import app.state.State

interface StateProvider {
    val state: State
}
