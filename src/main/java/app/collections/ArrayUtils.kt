/*
 * Array helpers: binary search over the first size elements of a sorted int or long array,
 * array-size rounding, an equality wrapper and shared empty arrays. The search functions return
 * the found index, or the bitwise inverse of where the value would be inserted, so a negative
 * result always means absent.
 */
package app.collections

object ArrayUtils {

    // Returns the index of value, or the inverted insertion point when it is absent.
    fun binarySearchInt(array: IntArray, size: Int, value: Int): Int {
        var lo = 0
        var hi = size - 1
        while (lo <= hi) {
            // ushr binds looser than +, so this is (lo + hi) ushr 1; the unsigned shift keeps mid
            // non-negative even if the sum overflows.
            val mid = lo + hi ushr 1
            val compare = array[mid].compareTo(value)
            if (compare < 0) {
                lo = mid + 1
            } else if (compare > 0) {
                hi = mid - 1
            } else {
                return mid
            }
        }
        // Example: array [1, 3, 5], value 4 moves lo to 1 and then to 2, so the result is -3 and
        // callers recover the insertion point 2 with inv().
        return lo.inv()
    }

    fun binarySearchLong(array: LongArray, size: Int, value: Long): Int {
        var lo = 0
        var hi = size - 1
        while (lo <= hi) {
            val mid = lo + hi ushr 1
            val compare = array[mid].compareTo(value)
            if (compare < 0) {
                lo = mid + 1
            } else if (compare > 0) {
                hi = mid - 1
            } else {
                return mid
            }
        }
        return lo.inv()
    }

    fun objectEquals(a: Any?, b: Any?): Boolean {
        return a == b
    }

    // Smallest (2^n - 12) for n in 4..31 that is at least need; otherwise need itself.
    fun idealByteArraySize(need: Int): Int {
        var exponent = 4
        while (true) {
            if (exponent < java.lang.Integer.SIZE) {
                // Example: need 20 fails at exponent 4 (4 bytes) and returns 20 at exponent 5 (32
                // - 12).
                if (need <= (1 shl exponent) - 12) {
                    return (1 shl exponent) - 12
                }
                ++exponent
            } else {
                return need
            }
        }
    }

    fun idealIntArraySize(need: Int): Int {
        // Rounds in bytes, then converts back; need 6 becomes 24 bytes, rounds to 52, giving 13
        // ints.
        return idealByteArraySize(need * 4) / 4
    }

    fun idealLongArraySize(need: Int): Int {
        val bytesPerLong = 8
        // Example: need 3 becomes 24 bytes, rounds to 52, giving 6 longs.
        return idealByteArraySize(need * bytesPerLong) / 8
    }

    /**
     * Zero-length arrays shared by all callers, so nothing can be stored in them.
     */
    val EMPTY_OBJECT_ARRAY = arrayOfNulls<Any>(0)
    val EMPTY_LONG_ARRAY = LongArray(0)
    val EMPTY_INT_ARRAY = IntArray(0)
}
