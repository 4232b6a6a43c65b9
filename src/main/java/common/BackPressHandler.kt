package common

/** A screen that handles the back button itself before its activity does. */
interface BackPressHandler {
    /** @return true when the back press was handled. */
    fun onBackPressed(): Boolean
}
