package app.savedstate

import F3.g_2
import G3.b_2
import android.os.Bundle
import androidx.savedstate.SavedStateRegistry

/**
 * Built only through create, which wires the lifecycle observer into the owner.
 */
class SavedStateController private constructor(
    private val controller: b_2,
) {
    companion object {
        @JvmStatic
        fun create(owner: g_2): SavedStateController {
            val controller = b_2(owner) {
                // Adds an observer for the owner to its lifecycle.
                owner.lifecycle.a(androidx.savedstate.a_2(owner))
            }
            return SavedStateController(controller)
        }
    }

    /**
     * Built on the same controller that the perform calls below drive.
     */
    private val savedStateRegistry = SavedStateRegistry(controller)

    fun getSavedStateRegistry(): SavedStateRegistry {
        return savedStateRegistry
    }

    fun performAttach() = controller.f()
    fun performRestore(savedState: Bundle?) = controller.h(savedState)
    fun performSave(outBundle: Bundle) = controller.i(outBundle)
}
