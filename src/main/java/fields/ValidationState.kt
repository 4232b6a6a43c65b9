package fields

import androidx.annotation.StringRes

/** The outcome of validating a field. */
sealed class ValidationState {
    object Valid : ValidationState()

    /** [message] is the error's string resource; [showRedDot] marks the field while it is edited. */
    data class Invalid(@StringRes val message: Int, val showRedDot: Boolean = false) : ValidationState()
}
