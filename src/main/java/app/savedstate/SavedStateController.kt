/*
 * Lets the file use androidx's internal SavedStateRegistryImpl, which this class wraps. create
 * builds that implementation for an owner and hands it a callback that registers a Recreator on
 * the owner's lifecycle. The public SavedStateRegistry is built over the same implementation, so
 * state registered through it is what performRestore fills and performSave writes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.savedstate

import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.internal.SavedStateRegistryImpl
import android.os.Bundle
import androidx.savedstate.SavedStateRegistry

class SavedStateController private constructor(
    private val controller: SavedStateRegistryImpl,
) {
    companion object {
        @JvmStatic
        fun create(owner: SavedStateRegistryOwner): SavedStateController {
            val controller = SavedStateRegistryImpl(owner) {
                // Adds an observer for the owner to its lifecycle.
                owner.lifecycle.addObserver(androidx.savedstate.Recreator(owner))
            }
            return SavedStateController(controller)
        }
    }

    private val savedStateRegistry = SavedStateRegistry(controller)

    fun getSavedStateRegistry(): SavedStateRegistry {
        return savedStateRegistry
    }

    fun performAttach() = controller.performAttach()
    fun performRestore(savedState: Bundle?) = controller.performRestore(savedState)
    fun performSave(outBundle: Bundle) = controller.performSave(outBundle)
}
