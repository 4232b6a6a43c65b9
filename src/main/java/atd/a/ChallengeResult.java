/*
 * Joins a list of strings into a single text value for the TextResult base, using a separator that
 * is built at run time from static tables rather than written as a literal. The static initializer
 * fills a byte table and a char table and seeds counters. separator() then runs decode, which
 * copies a slice of the char table and passes each char through methods fetched by reflection from
 * MethodCache. It then applies optional rotation, reversal and subtraction and returns the String
 * through a one-element result array. Exceptions from the reflective calls are unwrapped to their
 * cause and rethrown unchecked.
 */
package atd.a;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;
import java.util.List;

public final class ChallengeResult extends TextResult {
    private static byte[] decodeBytes = null;
    private static int decodeOffset = 0;
    private static char[] transactionID;
    /**
     * Rolling counter pair shared by every static method here: each step adds a constant to one of
     * them, keeps the sum modulo 128 in the other, and in several places the parity of that sum
     * picks which of two code paths runs.
     */
    private static int branchCounter;
    private static int branchSeed;
    /**
     * Only touched by the static initializer, which ends with initCounter = (0 + 37) % 128 = 37.
     */
    private static int initSeed;
    private static int initCounter;

    static {
        // The tables must be filled before anything reads them, so the table setup calls run first
        // and the counters get their starting values in between.
        decodeOffset();
        branchCounter = 0;
        branchSeed = 1;
        initSeed = 0;
        initCounter = 1;
        transactionID();
        initCounter = (initSeed + 37) % 128;
    }

    // Builds a string from the byte table by accumulating negated deltas.
    private static String decodeString(int index, int start, byte length) {
        // The output array has 1 - 4 * length slots and the loop stops when the write index
        // reaches -4 * length, so a length of 0 gives one slot and ends the loop right after the
        // first write.
        int scaledLength = length * 4;
        int value = 113 - start;
        byte[] table = decodeBytes;
        // With index 0 the table cursor starts at 4, so reads begin at the fifth table entry once
        // the loop runs past its first byte.
        int position = 4 - index * 4;
        byte[] out = new byte[1 - scaledLength];
        int last = 0 - scaledLength;
        decoding: {
            int delta;
            int next;
            // A null table makes the first delta equal to the end index and skips the eager first
            // write, so every byte, including the first, is written inside the loop below.
            if (table == null) {
                delta = last;
                next = 0;
            } else {
                int current = 0;
                out[current] = (byte) value;
                next = current + 1;
                if (current == last) {
                    break decoding;
                }
                delta = table[position];
            }
            while (true) {
                // Each output byte is the previous one minus the current table delta, so the table
                // holds differences rather than the bytes themselves.
                value += -delta;
                position++;
                int current = next;
                out[current] = (byte) value;
                next = current + 1;
                if (current == last) {
                    break;
                }
                delta = table[position];
            }
        }
        // The hibyte constructor puts 0 in the high byte of every char, so each output byte
        // becomes a char in the range 0 to 255 taken as unsigned.
        return new String(out, 0);
    }

    public ChallengeResult(List<String> list) {
        // The separator is decoded again on every construction; TextUtils.join places it between
        // the list elements, so a one-element list yields that element unchanged and an empty list
        // yields an empty string.
        super(TextUtils.join(separator(), list));
    }

    private static String separator() {
        int[] params = {};
        Object[] result = new Object[1];
        // An empty, non-null input makes decode build a mask array from its bytes, and true asks
        // for the reversal step.
        decode("", true, params, result);
        // intern returns the canonical pooled instance of the decoded separator.
        return ((String) result[0]).intern();
    }

    // Decodes a slice of the char table: optional per-char masking, rotation, reversal and shift.
    private static void decode(String input, boolean reverse, int[] params, Object[] result) {
        try {
            Object source = input;
            if (input != null) {
                int step = branchCounter + 1;
                branchSeed = step % 128;
                if (step % 2 == 0) {
                    input.getBytes("ISO-8859-1");
                    throw null;
                }
                // ISO-8859-1 encodes each char as exactly one byte, so the mask lines up one to
                // one with the input characters.
                source = input.getBytes("ISO-8859-1");
            }
            byte[] mask = (byte[]) source;
            atd.cipher.IndexHolder cursor = new atd.cipher.IndexHolder();
            // params layout: [0] start offset in the char table, [1] number of chars, [2] amount
            // subtracted from each char, [3] left-rotation distance.
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] table = transactionID;
            Class<Integer> intType = int.class;
            Throwable failure;
            decoding: {
                // Before use, each table char is replaced by the result of a reflective method
                // taking its int value; the table field itself is left untouched and only the
                // local copy changes.
                if (table != null) {
                    int step = branchSeed + 67;
                    branchCounter = step % 128;
                    int tableLength;
                    char[] decoded;
                    int index;
                    if (step % 2 != 0) {
                        tableLength = table.length;
                        decoded = new char[tableLength];
                        index = 1;
                    } else {
                        tableLength = table.length;
                        decoded = new char[tableLength];
                        index = 0;
                    }
                    for (; index < tableLength; index++) {
                        char original = table[index];
                        char charValue;
                        try {
                            Object[] args = {(int) original};
                            Object method = atd.runtime.MethodCache.get(-818520583);
                            // On a cache miss the method is requested from MethodCache.load; the
                            // arguments are built from platform calls on zero or empty inputs, and
                            // the final Class array fixes the parameter types.
                            if (method == null) {
                                method = atd.runtime.MethodCache.load((char) (Color.rgb(0, 0, 0) + 16822798),
                                        View.getDefaultSize(0, 0) + 24, 242 - Color.alpha(0), 1529713182, false, "",
                                        new Class[]{intType});
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            // Any throwable from lookup or invoke is kept and the labeled break
                            // skips straight to the unwrap-and-rethrow code after the block.
                            failure = e;
                            break decoding;
                        }
                        decoded[index] = charValue;
                    }
                    table = decoded;
                }
                char[] chars = new char[length];
                // Takes chars [offset, offset + length) of the table, so offset + length must not
                // exceed the table length or arraycopy throws.
                System.arraycopy(table, offset, chars, 0, length);
                // Unmasking runs only when a mask exists: for each position the mask byte chooses
                // one of two reflective methods, and both take the current char and the char
                // produced just before it, so each output depends on the whole prefix.
                if (mask != null) {
                    branchCounter = (branchSeed + 71) % 128;
                    char[] unmasked = new char[length];
                    cursor.index = 0;
                    char previous = '\0';
                    while (true) {
                        int index = cursor.index;
                        if (index >= length) {
                            chars = unmasked;
                            break;
                        }
                        int step = branchSeed + 115;
                        branchCounter = step % 128;
                        // The test flips with counter parity: on an odd step a mask byte of 0
                        // picks the first method, on an even step a mask byte of 1 does.
                        if (step % 2 != 0 ? mask[index] == 0 : mask[index] == 1) {
                            char current = chars[index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = atd.runtime.MethodCache.get(-183027104);
                                if (method == null) {
                                    char key = (char) TextUtils.indexOf("", "", 0, 0);
                                    int size = 28 - (ViewConfiguration.getTouchSlop() >> 8);
                                    int position = 2365 - TextUtils.getTrimmedLength("");
                                    byte zero = (byte) 0;
                                    byte two = (byte) (zero + 2);
                                    method = atd.runtime.MethodCache.load(key, size, position, 1628239239, false,
                                            decodeString(zero, two, (byte) (two - 2)), new Class[]{intType, intType});
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decoding;
                            }
                            unmasked[index] = charValue;
                        } else {
                            char current = chars[index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = atd.runtime.MethodCache.get(182386490);
                                if (method == null) {
                                    char key = (char) (32861 - (android.os.Process.myTid() >> 22));
                                    int size = 28 - Color.blue(0);
                                    int position = 2271 - TextUtils.indexOf("", "", 0, 0);
                                    byte zero = (byte) 0;
                                    byte same = (byte) zero;
                                    method = atd.runtime.MethodCache.load(key, size, position, -1631244067, false,
                                            decodeString(zero, same, (byte) same), new Class[]{intType, intType});
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decoding;
                            }
                            unmasked[index] = charValue;
                        }
                        // The freshly produced char becomes the chaining input for the next
                        // position; the first position gets '\0'.
                        previous = unmasked[cursor.index];
                        // This loop has no increment of its own; it relies on the reflective call,
                        // which receives the cursor twice, to move cursor.index forward, otherwise
                        // the loop never ends.
                        try {
                            Object[] args = new Object[2];
                            args[1] = cursor;
                            args[0] = cursor;
                            Object method = atd.runtime.MethodCache.get(-330764873);
                            if (method == null) {
                                char key = (char) (13177 - View.getDefaultSize(0, 0));
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                int size = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 27;
                                int position = View.MeasureSpec.getSize(0) + 2496;
                                byte zero = (byte) 0;
                                byte one = (byte) (zero + 1);
                                method = atd.runtime.MethodCache.load(key, size, position, 2018714192, false,
                                        decodeString(zero, one, (byte) (one - 1)), new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decoding;
                        }
                    }
                }
                // Left-rotates by rotation places and needs rotation <= length. Example: "abcde"
                // with rotation 2 gives split 3; "ab" moves to positions 3–4 and "cde" to 0–2,
                // giving "cdeab".
                if (rotation > 0) {
                    branchCounter = (branchSeed + 15) % 128;
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                }
                if (reverse) {
                    int step = branchSeed + 15;
                    branchCounter = step % 128;
                    char[] reversed;
                    if (step % 2 != 0) {
                        reversed = new char[length];
                        cursor.index = 1;
                    } else {
                        reversed = new char[length];
                        cursor.index = 0;
                    }
                    while (true) {
                        int index = cursor.index;
                        if (index >= length) {
                            break;
                        }
                        // Mirrors positions, so "abc" becomes "cba".
                        reversed[index] = chars[length - index - 1];
                        index++;
                        cursor.index = index;
                    }
                    chars = reversed;
                }
                if (shift > 0) {
                    cursor.index = 0;
                    while (true) {
                        int index = cursor.index;
                        if (index >= length) {
                            break;
                        }
                        // Subtracts the shift from each char with char arithmetic wrapping modulo
                        // 65536; with shift 3, 'd' becomes 'a'.
                        chars[index] -= params[2];
                        index++;
                        cursor.index = index;
                    }
                }
                result[0] = new String(chars);
                return;
            }
            // Reflection wraps errors from the invoked method in InvocationTargetException, so the
            // cause is rethrown when present to surface the real error.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this line never returns; the throw keyword only
            // satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    static void transactionID() {
        // Single-entry char table that decode slices from, so offset 0 with length 1 is the only
        // valid slice.
        transactionID = new char[]{'\u025f'};
    }

    static void decodeOffset() {
        decodeBytes = new byte[]{};
        decodeOffset = 235;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased to Throwable at run time, so the unchecked cast lets a checked exception
        // escape a method that declares none.
        throw (T) thrown;
    }
}
