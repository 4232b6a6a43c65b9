package app.firstlaunch

import app.storage2.AppStorage

/** Whether the first-launch screens still have to be shown: until the user completes them once. */
class FirstLaunchHandler(private val storage: AppStorage) {
    fun shouldShow(): Boolean = KEY !in storage

    /** Records when the first launch was completed. */
    fun complete() = storage.putLong(KEY, System.currentTimeMillis())

    private companion object {
        const val KEY = "firstLaunchCompleted"
    }
}
