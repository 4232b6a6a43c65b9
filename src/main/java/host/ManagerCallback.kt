package host

/**
 * The host's default back handling, used when the screen does not take the back press.
 */
interface ManagerCallback {
    fun backPressed()
}
