package transition

import android.transition.Transition

/** A transition listener that only hears when a run is over, ended or cancelled. */
abstract class TransitionListenerAdapter : Transition.TransitionListener {
    abstract fun onTransitionCompleted(transition: Transition)

    override fun onTransitionEnd(transition: Transition) = onTransitionCompleted(transition)

    override fun onTransitionCancel(transition: Transition) = onTransitionCompleted(transition)

    override fun onTransitionStart(transition: Transition) {}

    override fun onTransitionPause(transition: Transition) {}

    override fun onTransitionResume(transition: Transition) {}
}
