/*
 * Declares one callback for changes in the signed-in state.
 */
package listeners

interface IdentityStateListener {
    fun onIdentityStateChanged(isSignedIn: Boolean)
}
