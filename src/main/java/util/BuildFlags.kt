package util

/** Flags of the build type. This is a release build ("release" in CrashlyticsTree). */
object BuildFlags {
    fun isDebug(): Boolean = false
}
