package app.ble.session

import java.util.EnumMap

class BleStateHolder private constructor() {
    companion object {
        @Volatile
        private var mInstance: BleStateHolder? = null
        private lateinit var mStateMap: MutableMap<Backend, Boolean>

        /**
         * Double-checked locking. mInstance is volatile and set after the map, so a thread that sees
         * it set also sees the map.
         */
        private fun ensureInitialized() {
            if (mInstance == null) {
                synchronized(BleStateHolder::class.java) {
                    if (mInstance == null) {
                        mStateMap = EnumMap(Backend::class.java)
                        mInstance = BleStateHolder()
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
