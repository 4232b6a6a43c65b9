/*
 * A single callback with no arguments, which an implementer receives through
 * onRemoteConfigUpdated.
 */
package remoteconfig

interface RemoteConfigListener {
    fun onRemoteConfigUpdated()
}
