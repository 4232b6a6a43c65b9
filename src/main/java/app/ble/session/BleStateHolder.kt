package app.ble.session

import java.util.EnumMap

class BleStateHolder private constructor() {
    companion object {
        @Volatile
        private var mInstance: BleStateHolder? = null
        private lateinit var mStateMap: MutableMap<Backend, Boolean>

        /**
         * Double-checked locking. mInstance is volatile, and the map is created inside the same
         * synchronized block before any read of it.
         */
        private fun ensureInitialized() {
            if (mInstance == null) {
                synchronized(BleStateHolder::class.java) {
                    if (mInstance == null) {
                        mInstance = BleStateHolder()
                        mStateMap = EnumMap(Backend::class.java)
                    }
                }
            }
        }

        /**
         * A backend with no entry counts as enabled. A null backend is never a key of an EnumMap,
         * so it also returns true.
         */
        fun isStateEnabled(backend: Backend?): Boolean {
            ensureInitialized()
            return if (mStateMap.containsKey(backend)) {
                mStateMap[backend]!!
            } else true
        }
    }
}
