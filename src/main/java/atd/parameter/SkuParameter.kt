/*
 * Reports the device's SKU as a device parameter. On API 31 and above it reads Build.SKU and
 * compares it with a string built by the companion's decrypt routine. It returns the SKU as a
 * string value unless the two match, in which case it returns a null-or-blank failure. decrypt
 * runs a per-character loop that drives a CipherState through methods looked up by numeric id in
 * ReflectionCache, and decodeName builds the names needed on a cache miss from the companion's key
 * bytes. The companion init must run initKey and initSeeds before any decrypt call, and the slot
 * and step counters it shares with getDeviceData only steer parity checks.
 */
package atd.parameter

import android.media.AudioTrack
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.CipherState
import atd.reflection.ReflectionCache
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
import java.lang.reflect.Method

class SkuParameter : getSDKAppID() {
    /**
     * Build.SKU exists only from API 31, hence the early failure. After that the result depends
     * only on how the SKU compares with the decoded string, and a match is treated the same as a
     * missing value.
     */
    public override fun getDeviceData(): DeviceParameterResult {
        if (Build.VERSION.SDK_INT < 31) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
        }
        var s: String? = Build.SKU
        // Shifting the platform duration right by 16 keeps only its high bits, and the resulting
        // char is the mask decrypt XORs into the first key character.
        val keyMask = (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
        val seedOffset = TextUtils.indexOf("", '0', 0) - 49319703
        val decoded = arrayOfNulls<Any>(1)
        decrypt(keyMask, "", "\u0000\u0000\u0000\u0000", seedOffset, "", decoded)
        // On String? the != operator is structural equality, so interning does not change the
        // outcome. A null SKU never equals the decoded string, so it takes this branch and then
        // falls to the null-or-blank failure below.
        if (s != (decoded[0] as String).intern()) {
            slotB = (slotA + 43) % 128
        } else {
            s = null
        }
        if (s != null) {
            // slotA is written only in the companion init, where it becomes 50, so step is always
            // 53 here. slotB becomes 53, and the odd parity returns the value rather than reaching
            // the throw.
            val step = slotA + 3
            slotB = step % 128
            val parity = step % 2
            val value = DeviceParameterResult.Success.StringValue(s)
            if (parity == 0) {
                throw NullPointerException()
            }
            return value
        }
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    private companion object {
        /**
         * Key bytes read by decodeName; initKey sets them to an empty array before any use.
         */
        private var key: ByteArray? = null
        private var keySeed = 0
        /**
         * Each of the three seeds is XORed with the same 64-bit constant in decrypt's output step,
         * so they matter only through that combination.
         */
        private var longSeed = 0L
        private var intSeed = 0
        private var charSeed = '\u0000'

        // Flow counters; some parities lead into branches that fail on purpose.
        private var stepCounter = 0
        private var stepIndex = 0
        private var slotA = 0
        private var slotB = 0

        /**
         * Order matters: initKey and initSeeds must run before getDeviceData can call decrypt. The
         * platform calls and the Marker construction discard their results. With slotB = 1 the
         * final step is 50, so slotA becomes 50 and the even parity skips the throw.
         */
        init {
            keySeed = 0
            initKey()
            stepCounter = 0
            stepIndex = 1
            slotA = 0
            slotB = 1
            initSeeds()
            Gravity.getAbsoluteGravity(0, 0)
            TextUtils.indexOf("", "", 0, 0)
            Marker(0.toByte())
            val step = slotB + 49
            slotA = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }

        // Builds a method name from the key bytes.
        private fun decodeName(base: Short, start: Short, count: Short): String {
            // Produces count * 3 + 1 bytes. The first is base + 114, and each later one is the
            // previous value minus the next key byte, starting at index start * 2 + 4. With count
            // 0, as in the first three lookups, the loop returns after the first byte and never
            // reads the key. The String(byte[], hibyte) constructor with high byte 0 turns each
            // byte into a char equal to its unsigned value.
            val bytes = key
            var index = start * 2 + 4
            var value = base + 114
            val last = count * 3
            val decoded = ByteArray(last + 1)
            var position = 0
            // Without a key, the first value becomes last minus the starting index instead of base
            // + 114.
            if (bytes == null) {
                val first = index
                index++
                value = last - first
            }
            while (true) {
                decoded[position] = value.toByte()
                if (position == last) {
                    return java.lang.String(decoded, 0).toString()
                }
                position++
                val b = bytes!![index]
                index++
                value -= b
            }
        }

        // Decodes an obfuscated string; the result is stored in result[0].
        private fun decrypt(keyMask: Char, encoded: String?, seed: String?, seedOffset: Int, keyText: String?, result: Array<Any?>) {
            // Works on copies of the key and seed chars, so the caller's strings are not modified,
            // and it dereferences key, seed and encoded text with !!. Each pass gets a seed index
            // and a swap index from the state and feeds mixed key and seed values into it. It then
            // writes the mixed char into the seed copy and the state's current char into the key
            // copy, and XORs that current char with the input char and the seed terms to give one
            // output char.
            val keyChars: CharArray?
            if (keyText != null) {
                // stepCounter starts at 0, so the first call gives step 89, sets stepIndex to 89
                // and takes the odd branch; stepCounter then becomes (89 + 61) % 128 = 22.
                val step = stepCounter + 89
                stepIndex = step % 128
                if (step % 2 == 0) {
                    keyChars = keyText.toCharArray()
                    86 / 0
                } else {
                    keyChars = keyText.toCharArray()
                }
                stepCounter = (stepIndex + 61) % 128
            } else {
                keyChars = null
            }
            val seedChars = seed?.toCharArray()
            val input: CharArray?
            if (encoded != null) {
                input = encoded.toCharArray()
                stepCounter = (stepIndex + 119) % 128
            } else {
                input = null
            }
            val state = CipherState()
            val keyLength = keyChars!!.size
            val keyCopy = CharArray(keyLength)
            val seedLength = seedChars!!.size
            val seedCopy = CharArray(seedLength)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyLength)
            System.arraycopy(seedChars, 0, seedCopy, 0, seedLength)
            keyCopy[0] = (keyCopy[0].code xor keyMask.code).toChar()
            // toChar keeps only the low 16 bits of seedOffset, and the sum wraps within a char.
            seedCopy[2] = (seedCopy[2].code + seedOffset.toChar().code).toChar()
            val inputLength = input!!.size
            val output = CharArray(inputLength)
            state.index = 0
            stepIndex = (stepCounter + 55) % 128
            while (state.index < inputLength) {
                stepCounter = (stepIndex + 103) % 128
                try {
                    // Each reflective method is fetched from ReflectionCache by a fixed id, and
                    // loadMethod with a decoded name is used only when that lookup returns null.
                    var seedIndexMethod: Any? = ReflectionCache.getCached(-779925736)
                    if (seedIndexMethod == null) {
                        val nameMask = (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                        val nameOffset = TextUtils.lastIndexOf("", '0') + 36
                        val nameId = ExpandableListView.getPackedPositionGroup(0L) + 1225
                        val nameBase: Byte = 0
                        val nameStart: Byte = nameBase
                        seedIndexMethod = ReflectionCache.loadMethod(
                            nameMask, nameOffset, nameId, 1167624447, false,
                            decodeName(nameBase.toShort(), nameStart.toShort(), nameStart.toShort()),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    val seedIndex = (seedIndexMethod as Method).invoke(null, state) as Int
                    var swapIndexMethod: Any? = ReflectionCache.getCached(1410421110)
                    if (swapIndexMethod == null) {
                        val nameMask = (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                        val nameOffset = TextUtils.indexOf("", '0') + 24
                        val nameId = View.MeasureSpec.getSize(0) + 2322
                        val nameBase: Byte = 2
                        val nameStart = (nameBase - 2).toByte()
                        swapIndexMethod = ReflectionCache.loadMethod(
                            nameMask, nameOffset, nameId, -1073045871, false,
                            decodeName(nameBase.toShort(), nameStart.toShort(), nameStart.toShort()),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    val swapIndex = (swapIndexMethod as Method).invoke(null, state) as Int
                    // The key index is state.index % 4, so this step reads only the first four key
                    // characters and needs a key at least that long.
                    val mixedKey = keyCopy[state.index % 4].code * 32718
                    val seedChar = seedCopy[seedIndex]
                    var updateMethod: Any? = ReflectionCache.getCached(1159197049)
                    val intClass = Int::class.java
                    if (updateMethod == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val nameMask = (1 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar()
                        val nameOffset = TextUtils.indexOf("", '0', 0) + 38
                        val nameId = 2524 - TextUtils.getTrimmedLength("")
                        // keySeed is 209 after initKey, so nameBase is 209 and 7 = 1 and nameStart
                        // is 0.
                        val nameBase = (keySeed and 7).toByte()
                        val nameStart = (nameBase - 1).toByte()
                        updateMethod = ReflectionCache.loadMethod(
                            nameMask, nameOffset, nameId, -787726690, false,
                            decodeName(nameBase.toShort(), nameStart.toShort(), nameStart.toShort()),
                            arrayOf<Class<*>>(Any::class.java, intClass, intClass)
                        )
                    }
                    (updateMethod as Method).invoke(null, state, mixedKey, seedChar.code)
                    val mixedSwap = keyCopy[swapIndex].code * 32718
                    val swapSeedChar = seedCopy[seedIndex]
                    var mixMethod: Any? = ReflectionCache.getCached(-1901594723)
                    if (mixMethod == null) {
                        val nameMask = ((ViewConfiguration.getFadingEdgeLength() shr 16) + 4109).toChar()
                        val minVolume = AudioTrack.getMinVolume()
                        val nameOffset = 62 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val nameId = (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 1585
                        val nameBase = key!!.size.toByte()
                        val nameStart = (nameBase - 4).toByte()
                        mixMethod = ReflectionCache.loadMethod(
                            nameMask, nameOffset, nameId, 448542842, false,
                            decodeName(nameBase.toShort(), nameStart.toShort(), nameStart.toShort()),
                            arrayOf<Class<*>>(intClass, intClass)
                        )
                    }
                    val mixedChar = (mixMethod as Method).invoke(null, mixedSwap, swapSeedChar.code) as Char
                    // The mixed char replaces the seed entry at the swap index and the state's
                    // current char replaces the key entry there, so later passes read the updated
                    // copies.
                    seedCopy[swapIndex] = mixedChar
                    val current = state.current
                    keyCopy[swapIndex] = current
                    val position = state.index
                    // The output char is the XOR of the state's current char, the input char and
                    // the three seed terms, cut back to 16 bits by toInt().toChar().
                    output[position] = ((current.code xor input[position].code).toLong()
                            xor (longSeed xor 0xede1d37c5f2c3b6L)
                            xor (intSeed.toLong() xor 0xede1d37c5f2c3b6L).toInt().toLong()
                            xor (charSeed.code.toLong() xor 0xede1d37c5f2c3b6L).toInt().toChar().code.toLong()).toInt().toChar()
                    state.index = position + 1
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
            }
            // The result goes back through the caller's one-element array, not a return value.
            result[0] = String(output)
        }

        private fun initSeeds() {
            longSeed = 1071325886742184886L
            intSeed = -973945930
            charSeed = '\u33ad'
        }

        private fun initKey() {
            key = byteArrayOf()
            keySeed = 209
        }
    }

    /**
     * Only the Byte constructor is reachable from outside; it delegates to the private no-argument
     * one and keeps no state.
     */
    class Marker private constructor() {
        constructor(marker: Byte) : this()
    }
}
