/*
 * Reports the device's radio (baseband) version as a device parameter and carries a nested helper
 * that runs a chain of environment probes. getDeviceData reads Build.getRadioVersion and wraps a
 * non-null value as a string success, or returns a NULL_OR_BLANK failure. The nested
 * EnvironmentCheck companion is initialized when the outer companion initializes. Its buildState
 * moves through reflective class probes, a reflected long value and up to three file reads, and
 * each stage either returns early or hands on to the next. Both companions keep mutable counters
 * shared across calls, and the strings each stage needs are produced at run time by decryptString
 * from a character table and key character set in the companion init.
 */
package atd.l

import android.graphics.Color
import android.media.AudioTrack
import android.os.Build
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.Reader
import java.lang.reflect.Method
import sdkinternal.cipher.CipherPairState
import sdkinternal.reflect.MethodCache

/**
 * Device parameter that reports the radio (baseband) version.
 */
class ChallengeResultCompleted : com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID() {
  /**
   * Only a null radio version yields the failure; an empty or blank string is still wrapped as a
   * success, because the check compares against null alone.
   */
  override fun getDeviceData(): DeviceParameterResult {
    val radioVersion = Build.getRadioVersion()
    if (radioVersion != null) {
      // Advances the shared counter pair by a fixed step and keeps opaqueState in 0..127 with
      // modulo 128; the returned value does not depend on these counters.
      val step = opaqueCounter + 67
      opaqueState = step % 128
      val parity = step % 2
      val value = DeviceParameterResult.Success.StringValue(radioVersion)
      if (parity != 0) {
        val result = 12 / 0
      }
      // opaqueCounter is refreshed from opaqueState, so the next call starts its step from a
      // different base.
      opaqueCounter = (opaqueState + 113) % 128
      return value
    }
    return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
  }

  /**
   * Holds the key seeds and the counter pair used by getDeviceData; its init runs once, when the
   * class is first initialized.
   */
  companion object {
    private var keySeedLong: Long = 0L

    private var keySeedInt: Int = 0

    private var keySeedChar: Char = '\u0000'

    private var opaqueCounter: Int = 1

    private var opaqueState: Int = 0

    /**
     * initKeys runs first so the seeds are assigned before anything else here; the
     * ViewConfiguration and TypedValue results are discarded, and constructing EnvironmentCheck
     * forces that class and its companion to initialize now rather than on first use of
     * buildState.
     */
    init {
      initKeys()
      ViewConfiguration.getKeyRepeatTimeout()
      TypedValue.complexToFraction(0, 0.0f, 0.0f)
      EnvironmentCheck(0.toByte())
      // Same modulo-128 counter advance as in getDeviceData, applied once during class
      // initialization.
      val step = opaqueCounter + 101
      opaqueState = step % 128
      if (step % 2 != 0) {
        throw NullPointerException()
      }
    }

    /**
     * Assigns fixed constants to the three seed fields; being internal and JvmStatic, it can be
     * called again to reset them to the same values.
     */
    @JvmStatic
    internal fun initKeys() {
      keySeedLong = 1071325886742184886L
      keySeedInt = -973945930
      keySeedChar = '\u6d1d'
    }
  }

  /**
   * Only the Byte constructor is visible; the marker argument is ignored and the private
   * constructor has no body, so creating an instance only initializes the class and its companion.
   */
  class EnvironmentCheck private constructor() {
    constructor(marker: Byte) : this()

    companion object {
      // Byte table read by decryptFromTableA; initTableA sets it to an empty array.
      private var tableA: ByteArray? = null

      private var tableAOffset: Int = 0

      // Byte table read by decodeFromTableB; initTableB sets it to an empty array.
      private var tableB: ByteArray? = null

      private var tableBOffset: Int = 0

      // cursorA and cursorB are stepped by decryptString, counterC and counterD by buildState;
      // each update keeps them in 0..127 through modulo 128.
      private var cursorA: Int = 0

      private var cursorB: Int = 0

      private var counterC: Int = 0

      private var counterD: Int = 0

      // Character grid used by decryptString; every entry is remapped through a reflected call
      // before lookup, and the companion's own array is never overwritten.
      private var stateChars: CharArray? = null

      // Key character whose reflected mapping gives the grid width used in every row * width +
      // column index in decryptString.
      private var stateChar: Char = '\u0000'

      // The tables are set before the cursors and the character state; buildState and
      // decryptString both read these fields, so this init must finish before either runs.
      init {
        initTableB()
        cursorA = 0
        cursorB = 1
        initTableA()
        counterC = 0
        counterD = 1
        stateChars = charArrayOf()
        stateChar = '\u7699'
      }

      // Builds a name from the running byte table; each byte becomes one char.
      private fun decodeFromTableB(first: Byte, second: Byte, offset: Int): String {
        val table = tableB
        var value = 100 - offset
        var position = first * 3 + 4
        val last = second * 4
        val bytes = ByteArray(last + 1)
        var index: Int
        // With no table, the starting value is recomputed as last minus the start position instead
        // of coming from offset.
        if (table == null) {
          val start = position
          index = 0
          position++
          value = last + -start
        } else {
          index = 0
        }
        while (true) {
          bytes[index] = value.toByte()
          if (index == last) {
            // ISO-8859-1 maps each byte to the char with the same code, so the string length
            // equals last + 1.
            return String(bytes, Charsets.ISO_8859_1)
          }
          index++
          val delta = table!![position]
          position++
          value += -delta
        }
      }

      /**
       * Returns four entries: the given quarter, a marker derived from the environment checks,
       * an optional line read during the checks, and a scrambled value derived from [shift].
       */
      @JvmStatic
      fun buildState(quarter: Int, shift: Int): Array<Any?> {
        // state stays null until a stage produces a result; a null after the try block selects the
        // fallback state built from quarter xor 2.
        var state: Array<Any?>? = null
        try {
          // Two method names are produced by decryptString and interned; each is then invoked
          // reflectively on one class whose name is also decrypted.
          val probeNames = arrayOfNulls<String>(2)
          var out = arrayOfNulls<Any>(1)
          // decryptString returns nothing and writes its string into out[0]; a fresh one-slot
          // array is created for each call.
          decryptString("", 19 - TextUtils.indexOf("", "", 0, 0), (Color.green(0) + 11).toByte(), out)
          probeNames[0] = (out[0] as String).intern()
          // getMirror('0') returns '0' (code 48), so secondLength is 18; getEdgeSlop() shifted
          // right by 16 is 0 for a normal slop value, making the key 111.
          val secondLength = AndroidCharacter.getMirror('0').code - 30
          val secondKey = ((ViewConfiguration.getEdgeSlop() shr 16) + 111).toByte()
          out = arrayOfNulls(1)
          decryptString("", secondLength, secondKey, out)
          probeNames[1] = (out[0] as String).intern()
          var index = 0
          // Tries each probe name in turn; the first one that returns true builds a state with
          // marker quarter xor 1 and ends the loop.
          while (index < 2) {
            val name = probeNames[index]
            // getPackedPositionGroup(0L) is 0, so the decrypted class name has length 16.
            val classLength = 16 - ExpandableListView.getPackedPositionGroup(0L)
            val scrollDefaultDelay = ViewConfiguration.getScrollDefaultDelay()
            out = arrayOfNulls(1)
            decryptString("", classLength, ((scrollDefaultDelay shr 16) + 89).toByte(), out)
            // Class.forName throws when the name cannot be resolved; that exception is caught
            // below and leads to the fallback state.
            val probeClass = Class.forName((out[0] as String).intern())
            // The class object is passed as receiver, which a static method ignores; a non-Boolean
            // result makes the cast throw into the catch.
            if (probeClass.getMethod(name).invoke(probeClass) as Boolean) {
              // The hash takes a fixed bit expression over quarter, adds shift, then runs three
              // xorshift steps (left 13, unsigned right 17, left 5); every result array in this
              // method ends with such a hash, each built from its own constant expression.
              var hash = shift + (372645801 + ((0xff193f1c.toInt() or quarter).inv() or 0x840022) * 1504 +
                  (0xff9d3f3e.toInt() or quarter).inv() * -1504 - 338890304)
              hash = (hash shl 13) xor hash
              hash = hash xor (hash ushr 17)
              hash = hash xor (hash shl 5)
              // Result layout: slot 0 holds quarter, slot 1 a marker, slot 2 a line or null, slot
              // 3 the hash; a marker that differs from quarter signals that a stage reported a
              // hit.
              state = arrayOf<Any?>(intArrayOf(quarter), intArrayOf(quarter xor 1), null, intArrayOf(hash))
              break
            }
            index++
          }
          // No probe returned true, so the marker equals quarter and processing moves on to the
          // later stages.
          if (state == null) {
            var hash = shift + (2147100630 +
                ((0xdf7bff7f.toInt() or quarter).inv() or (0xe8ffd899.toInt() or quarter).inv()) * 69 +
                ((0xd7233f66.toInt() or quarter).inv() or 0x858c019 or (0xe0a71880.toInt() or quarter).inv()) * -69 -
                915048448)
            hash = (hash shl 13) xor hash
            hash = hash xor (hash ushr 17)
            hash = hash xor (hash shl 5)
            state = arrayOf<Any?>(intArrayOf(quarter), intArrayOf(quarter), null, intArrayOf(hash))
          }
        } catch (e: Exception) {
          // Any failure while probing falls back to the default state below.
        }
        // Reached only when an exception interrupted probing; quarter xor 2 always differs from
        // quarter, so the early return below fires.
        if (state == null) {
          val marker = quarter xor 2
          var hash = shift + (-1355508310 + ((quarter.inv() or 0xfd7c15e3.toInt()).inv() or 0xf9001102.toInt()) * -591 +
              (quarter or 0xfd7c15e3.toInt()) * 591 + 16)
          hash = (hash shl 13) xor hash
          hash = hash xor (hash ushr 17)
          hash = hash xor (hash shl 5)
          state = arrayOf<Any?>(intArrayOf(quarter), intArrayOf(marker), null, intArrayOf(hash))
        }
        // A state whose marker differs from quarter ends the check here; only the no-hit state
        // from the probe loop continues.
        if (quarter != (state[1] as IntArray)[0]) {
          return state
        }
        // When MethodCache.find returns null for the id, MethodCache.load supplies a static
        // no-argument method whose result is cast to Long.
        val reflectedValue = try {
          var method: Any? = MethodCache.find(418536865)
          if (method == null) {
            val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
            // getZoomControlsTimeout returns a positive timeout, so the comparison yields 1 and
            // nameChar becomes char code 0.
            val nameChar = (1 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1)).toChar()
            val nameOffset = 19 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
            val nameLength = 2105 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
            val zero: Byte = 0
            val zeroCopy: Byte = zero
            val out = arrayOfNulls<Any>(1)
            decryptFromTableA(zero.toInt(), zeroCopy.toShort(), (zeroCopy - 1).toByte().toInt(), out)
            method = MethodCache.load(nameChar, nameOffset, nameLength, -1930849722, false, out[0] as String,
                arrayOf<Class<*>?>())
          }
          (method as Method).invoke(null) as Long
        } catch (e: Throwable) {
          // The wrapped cause of a reflective failure is rethrown when present; this block has no
          // surrounding catch, so the error reaches buildState's caller.
          throw e.cause ?: e
        }
        // mixed combines the fixed seed, the reflected long and quarter in 64-bit arithmetic that
        // may wrap; only its high and low 32-bit halves, each masked by a value built from
        // quarter, decide the branch.
        val seed = -635798874L
        val allOnes = -1L
        val seedInverted = seed xor allOnes
        val valueInverted = reflectedValue xor allOnes
        val quarterLong = quarter.toLong()
        val mixed = 592 * seed + -590 * reflectedValue + -1182 * ((seedInverted or reflectedValue) xor allOnes) +
            ((((seedInverted or valueInverted or (quarterLong xor allOnes)) xor allOnes) or
                ((seed or reflectedValue) xor allOnes)) * -591) +
            591 * (quarterLong or seedInverted or valueInverted) + -1022832935
        val inverted = quarter.inv()
        val verdict: Array<Any?>
        // The two masked halves are OR-ed and compared with 1; equality gives marker quarter xor
        // 0xa and an early return, otherwise the marker stays equal to quarter.
        if ((((mixed shr 32).toInt() and (-2088741294 +
                ((0xfaab30f3.toInt() or inverted).inv() or 0x5055869e) * -602 +
                ((0xfaab30f3.toInt() or quarter).inv() or 0x54860c or (0x5555cf9e or inverted).inv()) * -301 +
                (inverted or 0x5055869e).inv() * 301)) or
                (mixed.toInt() and (585482533 +
                    ((0xf395efa7.toInt() or inverted).inv() or (0x9deb99fd.toInt() or quarter).inv()) * -272 +
                    ((0xf314e706.toInt() or quarter).inv() or 0x8108a1) * -272 +
                    ((0xceb18f9 or quarter).inv() or 0x9d6a915c.toInt()) * 272))) == 1
        ) {
          var hash = shift + (((0xea6b7481.toInt() or inverted).inv() or 0x1184091a) * -241 + 1607789858 +
              ((0xfbef7d9b.toInt() or inverted).inv() or 0xe26b4481.toInt()) * 241 + 16)
          hash = hash xor (hash shl 13)
          hash = hash xor (hash ushr 17)
          hash = hash xor (hash shl 5)
          verdict = arrayOf<Any?>(intArrayOf(quarter), intArrayOf(quarter xor 0xa), null, intArrayOf(hash))
        } else {
          var hash = shift + (1124866244 +
              ((0xffb97243.toInt() or inverted).inv() or (0xf6c2b4a2.toInt() or inverted).inv()) * -867 +
              ((0xffb97243.toInt() or quarter).inv() or 0x4091c or (0xf6c2b4a2.toInt() or quarter).inv()) * -1734 +
              ((0xfffbf6e3.toInt() or inverted).inv() or (0xffbd7b5f.toInt() or quarter).inv() or
                  (0xf6c6bdbe.toInt() or quarter).inv()) * 867)
          hash = (hash shl 13) xor hash
          hash = hash xor (hash ushr 17)
          hash = hash xor (hash shl 5)
          verdict = arrayOf<Any?>(intArrayOf(quarter), intArrayOf(quarter), null, intArrayOf(hash))
        }
        // A changed marker returns the verdict at once and skips all three file checks.
        if (quarter != (verdict[1] as IntArray)[0]) {
          val step = counterD + 65
          counterC = step % 128
          if (step % 2 != 0) {
            throw NullPointerException()
          }
          return verdict
        }
        // firstLine is kept only when the first file is readable and its first line differs from
        // the expected string; a match, an unreadable file or any exception leaves it null.
        var firstLine: String? = null
        var failOnEven = false
        try {
          var out = arrayOfNulls<Any>(1)
          decryptString("", TextUtils.indexOf("", "", 0, 0) + 40,
              ((ViewConfiguration.getTouchSlop() shr 8) + 5).toByte(), out)
          val file = File((out[0] as String).intern())
          // An unreadable file is skipped without error, leaving firstLine null.
          if (file.canRead()) {
            val reader: Reader = FileReader(file)
            val bufferedReader = BufferedReader(reader)
            // On any error while reading or comparing, both readers are closed and the error is
            // rethrown to the outer catch, which clears firstLine.
            val matches = try {
              firstLine = bufferedReader.readLine()
              out = arrayOfNulls(1)
              decryptString("", View.resolveSizeAndState(0, 0, 0) + 3,
                  (79 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toByte(), out)
              // readLine returns null on an empty file; the non-null assertion turns that into an
              // exception, handled by clearing firstLine.
              firstLine!! == (out[0] as String).intern()
            } catch (e: Throwable) {
              reader.close()
              bufferedReader.close()
              throw e
            }
            // This block has no finally, so each branch closes both readers itself.
            if (matches) {
              reader.close()
              bufferedReader.close()
              firstLine = null
            } else {
              // Only the mismatch path advances counterD from counterC.
              val step = counterC + 41
              counterD = step % 128
              reader.close()
              bufferedReader.close()
              failOnEven = step % 2 == 0
            }
          }
        } catch (e: Exception) {
          firstLine = null
        }
        if (failOnEven) {
          val result = 61 / 0
        }
        // True only when the second file is readable and its first line equals the expected
        // string; an unreadable file, a null line or any exception gives false, and finally closes
        // the readers whenever the file was opened.
        val secondMatches = try {
          val out = arrayOfNulls<Any>(1)
          decryptString("", 31 - Color.red(0), (TextUtils.lastIndexOf("", '0', 0) + 52).toByte(), out)
          val file = File((out[0] as String).intern())
          if (file.canRead()) {
            val reader: Reader = FileReader(file)
            val bufferedReader = BufferedReader(reader)
            try {
              val line = bufferedReader.readLine()
              val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
              // getPackedPositionForGroup(0) is 0 and convertQuartSecToDecDegrees(0) is 0.0, so
              // the expected string has length 1 and the key is 23.
              val length = 1 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
              val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
              val key = (23 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toByte()
              val expected = arrayOfNulls<Any>(1)
              decryptString("", length, key, expected)
              line!! == (expected[0] as String).intern()
            } finally {
              reader.close()
              bufferedReader.close()
            }
          } else {
            false
          }
        } catch (e: Exception) {
          false
        }
        // The third file is read only after the second matched; a match there together with a
        // non-null firstLine returns marker quarter xor 0x14 with firstLine in slot 2.
        if (secondMatches) {
          val thirdMatches = try {
            val out = arrayOfNulls<Any>(1)
            decryptString("", (ViewConfiguration.getDoubleTapTimeout() shr 16) + 36,
                (2 - android.os.Process.getGidForName("")).toByte(), out)
            val file = File((out[0] as String).intern())
            if (file.canRead()) {
              val reader: Reader = FileReader(file)
              val bufferedReader = BufferedReader(reader)
              try {
                val line = bufferedReader.readLine()
                val minVolume = AudioTrack.getMinVolume()
                // getMinVolume returns 0.0, so the expected string has length 1.
                val length = 1 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                val key = (22 - KeyEvent.getModifierMetaStateMask().toByte()).toByte()
                val expected = arrayOfNulls<Any>(1)
                decryptString("", length, key, expected)
                line!! == (expected[0] as String).intern()
              } finally {
                reader.close()
                bufferedReader.close()
              }
            } else {
              // An unreadable third file advances counterD before reporting false.
              counterD = (counterC + 107) % 128
              false
            }
          } catch (e: Exception) {
            false
          }
          if (thirdMatches && firstLine != null) {
            var hash = shift + (-415992091 + ((0xff7efeff.toInt() or inverted).inv() or 0xa04da1a) * 220 +
                ((0xfa5cde3a.toInt() or inverted).inv() or 0xf26fadf) * -440 +
                (0xff7efeff.toInt() or quarter) * 220 + 16)
            hash = hash xor (hash shl 13)
            hash = hash xor (hash ushr 17)
            hash = hash xor (hash shl 5)
            return arrayOf<Any?>(intArrayOf(quarter), intArrayOf(quarter xor 0x14), firstLine, intArrayOf(hash))
          }
        }
        // Default outcome: the marker equals quarter and slot 2 is null, meaning no stage reported
        // a hit.
        var hash = shift + (1497720781 + ((0xffe37fef.toInt() or inverted).inv() or 0x9a0592a) * 220 +
            ((0xefa17bef.toInt() or inverted).inv() or 0x19e25d2a) * -440 +
            (quarter or 0xffe37fef.toInt()) * 220)
        hash = hash xor (hash shl 13)
        hash = hash xor (hash ushr 17)
        hash = hash xor (hash shl 5)
        return arrayOf<Any?>(intArrayOf(quarter), intArrayOf(quarter), null, intArrayOf(hash))
      }

      // Decodes character pairs against a square key table, then applies a fixed XOR mask.
      private fun decryptString(input: String?, off: Int, `fun`: Byte, state: Array<Any?>) {
        val step = cursorA + 17
        cursorB = step % 128
        if (step % 2 == 0) {
          throw NullPointerException()
        }
        val source = input?.toCharArray()
        val pair = CipherPairState()
        // When stateChars is set, each entry is remapped through a reflected char-to-char static
        // call into a fresh local array.
        var table = stateChars
        val intType = Int::class.javaPrimitiveType
        if (table != null) {
          val length = table.size
          val decodedTable = CharArray(length)
          var position = 0
          while (position < length) {
            val original = table[position]
            val mapped = try {
              val args = arrayOf<Any?>(original.code)
              var method: Any? = MethodCache.find(1124581029)
              if (method == null) {
                val scrollFriction = ViewConfiguration.getScrollFriction()
                val nameChar = (9934 -
                    (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
                val nameOffset = 27 - TextUtils.lastIndexOf("", '0')
                val threadTime = SystemClock.currentThreadTimeMillis()
                val nameLength = (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 966
                val zero: Byte = 0
                val zeroCopy: Byte = zero
                method = MethodCache.load(nameChar, nameOffset, nameLength, -686001854, false,
                    decodeFromTableB(zero, zeroCopy, (zeroCopy + 1).toByte().toInt()), arrayOf<Class<*>?>(intType))
              }
              (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
              throw e.cause ?: e
            }
            decodedTable[position] = mapped
            position++
            cursorB = (cursorA + 11) % 128
          }
          table = decodedTable
        }
        // The key character goes through the same reflected mapping; the code of the result is the
        // grid width used in every index computation below.
        val keySource = stateChar
        val side = try {
          val args = arrayOf<Any?>(keySource.code)
          var method: Any? = MethodCache.find(1124581029)
          if (method == null) {
            val scrollFriction = ViewConfiguration.getScrollFriction()
            val nameChar = (9934 -
                (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
            val nameOffset = 28 - View.combineMeasuredStates(0, 0)
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val nameLength = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 967
            val zero: Byte = 0
            val zeroCopy: Byte = zero
            method = MethodCache.load(nameChar, nameOffset, nameLength, -686001854, false,
                decodeFromTableB(zero, zeroCopy, (zeroCopy + 1).toByte().toInt()), arrayOf<Class<*>?>(intType))
          }
          (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
        // The output length is exactly off; for off = 5 the last character (index 4) is handled
        // alone here, and pairs cover indices 0 to 3.
        val decoded = CharArray(off)
        val pairEnd: Int
        if (off % 2 != 0) {
          cursorA = (cursorB + 31) % 128
          pairEnd = off - 1
          decoded[pairEnd] = source!![pairEnd] - `fun`.toInt()
        } else {
          pairEnd = off
        }
        // Pairs are decoded only when at least two characters remain for pairing; pair.index
        // advances by 2 each round.
        if (pairEnd > 1) {
          pair.index = 0
          while (true) {
            val index = pair.index
            if (index >= pairEnd) {
              break
            }
            val first = source!![index]
            pair.first = first
            val second = source[index + 1]
            pair.second = second
            // Two equal characters skip the grid; each is just shifted down by the key byte.
            if (first == second) {
              decoded[index] = first - `fun`.toInt()
              decoded[index + 1] = second - `fun`.toInt()
            } else {
              // A reflected call over the pair state and grid width returns a column value,
              // compared with pair.secondColumn to pick the decoding rule.
              val firstColumnCandidate = try {
                val args = arrayOf<Any?>(pair, pair, side.code, pair, pair, side.code, pair, pair, side.code,
                    pair, pair, side.code, pair)
                var method: Any? = MethodCache.find(-555558147)
                if (method == null) {
                  val nameChar = (KeyEvent.getModifierMetaStateMask().toByte() + 32862).toChar()
                  val nameOffset = 28 - (ViewConfiguration.getPressedStateDuration() shr 16)
                  val nameLength = 2271 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                  val zero: Byte = 0
                  val zeroCopy: Byte = zero
                  val name = decodeFromTableB(zero, zeroCopy, zeroCopy.toInt())
                  val objectType = Any::class.java
                  val types = arrayOf<Class<*>?>(objectType, objectType, intType, objectType, objectType, intType,
                      objectType, objectType, intType, objectType, objectType, intType, objectType)
                  method = MethodCache.load(nameChar, nameOffset, nameLength, 1257837850, false, name, types)
                }
                (method as Method).invoke(null, *args) as Int
              } catch (e: Throwable) {
                throw e.cause ?: e
              }
              val secondColumn = pair.secondColumn
              if (firstColumnCandidate == secondColumn) {
                // For the matching-column case the first grid index comes from another reflected
                // call, and the second is computed directly from the pair's stored second row and
                // column.
                val firstIndex = try {
                  val args = arrayOf<Any?>(pair, pair, side.code, side.code, pair, pair, side.code, side.code,
                      pair, side.code, pair)
                  var method: Any? = MethodCache.find(-109309472)
                  if (method == null) {
                    val nameChar = (45582 - TextUtils.getTrimmedLength("")).toChar()
                    val nameOffset = ExpandableListView.getPackedPositionGroup(0L) + 24
                    val nameLength = 242 - (ViewConfiguration.getTapTimeout() shr 16)
                    val objectType = Any::class.java
                    val types = arrayOf<Class<*>?>(objectType, objectType, intType, intType, objectType, objectType,
                        intType, intType, objectType, intType, objectType)
                    method = MethodCache.load(nameChar, nameOffset, nameLength, 1835523591, false, "", types)
                  }
                  (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                  throw e.cause ?: e
                }
                val secondIndex = pair.secondRow * side.code + pair.secondColumn
                val target = pair.index
                decoded[target] = table!![firstIndex]
                decoded[target + 1] = table[secondIndex]
              } else {
                val firstRow = pair.firstRow
                val secondRow = pair.secondRow
                if (firstRow == secondRow) {
                  // Same row: each column moves one step left with wraparound, and the new columns
                  // are written back into the pair; with width 5, column 0 becomes (0 + 5 - 1) % 5
                  // = 4.
                  val shiftedFirst = (pair.firstColumn + side.code - 1) % side.code
                  pair.firstColumn = shiftedFirst
                  val shiftedSecond = (secondColumn + side.code - 1) % side.code
                  pair.secondColumn = shiftedSecond
                  val target = pair.index
                  decoded[target] = table!![firstRow * side.code + shiftedFirst]
                  decoded[target + 1] = table[secondRow * side.code + shiftedSecond]
                } else {
                  // Different rows and columns: each character keeps its own row and takes the
                  // other's column.
                  val secondIndex = secondRow * side.code + pair.firstColumn
                  val target = pair.index
                  decoded[target] = table!![firstRow * side.code + secondColumn]
                  decoded[target + 1] = table[secondIndex]
                }
              }
            }
            pair.index += 2
          }
        }
        // cursorB does not change inside this loop, so the parity of maskStep is the same on every
        // round: an even step XORs each character with 0x359a, while an odd step masks only
        // indices 0, 104, 208 and so on with 0x45bd.
        var position = 0
        while (position < off) {
          val maskStep = cursorB + 29
          cursorA = maskStep % 128
          if (maskStep % 2 != 0) {
            decoded[position] = (decoded[position].code xor 0x45bd).toChar()
            position += 104
            continue
          }
          decoded[position] = (decoded[position].code xor 0x359a).toChar()
          position++
        }
        // The result goes back through the caller's one-slot array rather than a return value.
        state[0] = String(decoded)
      }

      // Builds 4 - 4 * len bytes, starting at 104 - 2 * keyint, with each later byte adding the
      // next table entry minus 2, read from index seed + 5 onward. The call in buildState passes
      // len 0, keyint 0 and seed -1, which gives four bytes, the first of value 104, and starts
      // table reads at index 4.
      private fun decryptFromTableA(
          len: Int,
          keyint: Short,
          seed: Int,
          state: Array<Any?>,
      ): Unit {
        val scaled = len * 4
        var position = seed + 4
        val table = tableA
        var value = 104 - keyint * 2
        val bytes = ByteArray(4 - scaled)
        val last = 3 - scaled
        var index: Int
        // With no table, the starting value is recomputed as position + last - 2; for that call it
        // is 3 + 3 - 2 = 4.
        if (table == null) {
          index = 0
          value = position + last - 2
        } else {
          index = 0
        }
        while (true) {
          bytes[index] = value.toByte()
          if (index == last) {
            // ISO-8859-1 keeps one char per byte, so the string has the same length as the byte
            // array.
            state[0] = String(bytes, Charsets.ISO_8859_1)
            return
          }
          position++
          index++
          value = value + table!![position] - 2
        }
      }

      // Sets tableA to an empty array and stores its offset; the companion init calls it after the
      // cursors are first assigned.
      @JvmStatic
      internal fun initTableA() {
        tableA = byteArrayOf()
        tableAOffset = 153
      }

      // Sets tableB to an empty array and stores its offset; it is the first step of the companion
      // init.
      @JvmStatic
      internal fun initTableB() {
        tableB = byteArrayOf()
        tableBOffset = 193
      }
    }
  }
}
