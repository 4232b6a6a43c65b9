// Stand-in for the app's native (JNI) bridge set-up: the JVM build has no native code to set up.
package bridge

object NativeBridge {
    fun setUp() {
    }
}
