package app.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

// Runs the block each time the view lifecycle reaches STARTED.
fun Fragment.collectInViewLifecycle(block: suspend () -> Unit) {
    // Throws IllegalStateException unless the fragment currently has a view.
    val owner = viewLifecycleOwner
    owner.lifecycleScope.launch {
        // The block is cancelled on STOPPED and rerun from the start on the next STARTED.
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            block()
        }
    }
}
