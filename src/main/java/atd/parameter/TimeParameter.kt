/*
 * Reports the build time from Build.TIME as a long device value, with getDeviceData and readTime
 * advancing the shared slotA and slotB counters and testing their parity.
 */
package atd.parameter

import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

class TimeParameter : getSDKAppID() {
    public override fun getDeviceData(): DeviceParameterResult {
        // slotB starts at 1, and each call adds 47 here and then 117 in readTime, a net 36 modulo
        // 128. slotB therefore stays odd, step is always even and this branch is skipped when
        // calls do not overlap.
        val step = slotB + 47
        slotA = step % 128
        val parity = step % 2
        val time = readTime()
        if (parity != 0) {
            val value: DeviceParameterResult = time
            // Always throws ArithmeticException.
            53 / 0
            return value
        }
        return time
    }

    private companion object {
        // Flow counters; some parities lead into branches that fail on purpose.
        private var slotB = 1
        private var timeSeed = 0L
        private var emptyChars: CharArray? = null
        private var slotA = 0

        /**
         * Sets slotA to (1 + 97) % 128 = 98, though getDeviceData overwrites it before readTime
         * reads it. The other calls and the Marker construction discard their results.
         */
        init {
            initTimeSeeds()
            TextUtils.getCapsMode("", 0, 0)
            KeyEvent.normalizeMetaState(0)
            KeyEvent.getMaxKeyCode()
            Marker(0.toByte())
            slotA = (slotB + 97) % 128
        }

        @JvmStatic
        private fun readTime(): DeviceParameterResult.Success.LongValue {
            slotB = (slotA + 9) % 128
            val time = DeviceParameterResult.Success.LongValue(Build.TIME)
            // slotA is even whenever getDeviceData calls this, so step is odd and the division is
            // skipped; this assignment also overwrites the slotB value set above.
            val step = slotA + 117
            slotB = step % 128
            if (step % 2 == 0) {
                // Always throws ArithmeticException.
                7 / 0
            }
            return time
        }

        private fun initTimeSeeds() {
            emptyChars = charArrayOf()
            timeSeed = 4821760779884019030L
        }
    }

    class Marker private constructor() {
        constructor(marker: Byte) : this()
    }
}
