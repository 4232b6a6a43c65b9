/*
 * Builds a CheckedResult from a name decoded at run time and the name of ResultCode.Y, and
 * validates values through ResultCode.lookup. decodeName runs decode, a block decryption over int
 * pairs. Key schedule entries first pass through a reflectively loaded method. Then each pair of
 * ints is split into 16-bit halves, run through 16 rounds and combined with two final keys, and
 * the output chars are trimmed to the requested length. Static counters step modulo 128 and their
 * parity picks branches. Exceptions from reflective calls are unwrapped and rethrown unchecked.
 */
package atd.a;

import android.graphics.Color;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

public final class ChallengeResultCancelled extends CheckedResult {
    private static byte[] decodeBytes = null;
    private static int decodeOffset = 0;
    private static int branchCounter;
    private static int branchSeed;
    /**
     * Second rolling counter pair, used only by the validation methods, so validation does not
     * disturb the decode counters.
     */
    private static int checkCounter;
    private static int checkSeed;
    private static int[] keySchedule;

    static {
        // The byte table must be set up before anything calls decodeString, and the counters and
        // key schedule are set up after it.
        initDecodeTable();
        branchCounter = 0;
        branchSeed = 1;
        checkCounter = 0;
        checkSeed = 1;
        keySchedule = new int[]{};
    }

    // Builds a string from the byte table by accumulating negated deltas.
    private static String decodeString(short index, short start, byte length) {
        int value = 106 - start;
        // The output has 4 * length + 1 bytes, and the loop returns after writing index 4 *
        // length; with length 0 it writes only the start value and returns without reading the
        // table.
        int last = length * 4;
        int position = index * 3 + 4;
        byte[] table = decodeBytes;
        byte[] out = new byte[last + 1];
        int current;
        // With no table, the first value becomes the end index minus the starting cursor, and the
        // cursor moves one step ahead.
        if (table == null) {
            int next = position;
            next++;
            value = -position + last;
            position = next;
            current = 0;
        } else {
            current = 0;
        }
        while (true) {
            out[current] = (byte) value;
            if (current == last) {
                return new String(out, 0);
            }
            current++;
            byte delta = table[position];
            position++;
            // Each later byte is the previous value minus the next table delta.
            value = -delta + value;
        }
    }

    public ChallengeResultCancelled() {
        // The first super argument is decoded at construction time; the second is the name of
        // ResultCode.Y.
        super(decodeName(), atd.codes.ResultCode.Y.name());
    }

    private static String decodeName() {
        int[] blocks = {};
        int length = View.resolveSize(0, 0) + 15;
        Object[] result = new Object[1];
        // An empty block array yields an empty output buffer, so the requested length must not
        // exceed twice the number of blocks or the String constructor throws.
        decode(blocks, length, result);
        return ((String) result[0]).intern();
    }

    // Decrypts pairs of ints with a 16-round Feistel network and writes them out as chars.
    private static void decode(int[] blocks, int length, Object[] result) {
        try {
            // BlockState holds the running left and right halves and the block cursor, and is
            // shared with the reflective round and advance methods.
            atd.cipher.BlockState state = new atd.cipher.BlockState();
            char[] halves = new char[4];
            char[] output = new char[blocks.length * 2];
            int[] keys = keySchedule;
            Class<Integer> intType = int.class;
            Throwable failure;
            decoding: {
                // Key entries are passed one by one through a reflective int-to-int method into a
                // fresh array; the static keySchedule is not changed.
                if (keys != null) {
                    int step = branchSeed + 19;
                    branchCounter = step % 128;
                    int keyCount;
                    int[] decodedKeys;
                    if (step % 2 != 0) {
                        keyCount = keys.length;
                        decodedKeys = new int[keyCount];
                    } else {
                        keyCount = keys.length;
                        decodedKeys = new int[keyCount];
                    }
                    int index = 0;
                    while (index < keyCount) {
                        int innerStep = branchCounter + 65;
                        branchSeed = innerStep % 128;
                        if (innerStep % 2 == 0) {
                            int key = keys[index];
                            int intValue;
                            try {
                                Object[] args = {key};
                                Object method = atd.runtime.MethodCache.get(1032762726);
                                if (method == null) {
                                    double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    char seed = (char) (convertQuartSecToDecDegrees > 0.0 ? 1
                                            : convertQuartSecToDecDegrees == 0.0 ? 0 : -1);
                                    int size = 19 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                                    int position = Color.red(0) + 2105;
                                    byte tableLength = (byte) decodeBytes.length;
                                    method = atd.runtime.MethodCache.load(seed, size, position, -1449821567, false,
                                            decodeString((byte) 0, tableLength, (byte) (tableLength - 4)), new Class[]{intType});
                                }
                                intValue = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decoding;
                            }
                            decodedKeys[index] = intValue;
                            index >>= 1;
                            continue;
                        }
                        int key = keys[index];
                        int intValue;
                        try {
                            Object[] args = {key};
                            Object method = atd.runtime.MethodCache.get(1032762726);
                            if (method == null) {
                                char seed = (char) TextUtils.indexOf("", "", 0, 0);
                                int size = KeyEvent.normalizeMetaState(0) + 19;
                                int position = ExpandableListView.getPackedPositionChild(0L) + 2106;
                                byte tableLength = (byte) decodeBytes.length;
                                method = atd.runtime.MethodCache.load(seed, size, position, -1449821567, false,
                                        decodeString((byte) 0, tableLength, (byte) (tableLength - 4)), new Class[]{intType});
                            }
                            intValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decoding;
                        }
                        decodedKeys[index] = intValue;
                        index++;
                    }
                    // After the key pass one counter is re-seeded from the other, so later parity
                    // checks depend on how many steps ran.
                    branchSeed = (branchCounter + 111) % 128;
                    keys = decodedKeys;
                }
                int keyCount = keys.length;
                // The round key array is sized by the converted key count and filled from a second
                // conversion of keySchedule, which must have at least that many entries.
                int[] roundKeys = new int[keyCount];
                int[] sourceKeys = keySchedule;
                if (sourceKeys != null) {
                    int sourceCount = sourceKeys.length;
                    int[] decodedKeys = new int[sourceCount];
                    for (int index = 0; index < sourceCount; index++) {
                        int key = sourceKeys[index];
                        int intValue;
                        try {
                            Object[] args = {key};
                            Object method = atd.runtime.MethodCache.get(1032762726);
                            if (method == null) {
                                char seed = (char) TextUtils.getOffsetAfter("", 0);
                                int size = 19 - View.MeasureSpec.makeMeasureSpec(0, 0);
                                int position = 2104 - (byte) KeyEvent.getModifierMetaStateMask();
                                byte tableLength = (byte) decodeBytes.length;
                                method = atd.runtime.MethodCache.load(seed, size, position, -1449821567, false,
                                        decodeString((byte) 0, tableLength, (byte) (tableLength - 4)), new Class[]{intType});
                            }
                            intValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decoding;
                        }
                        decodedKeys[index] = intValue;
                    }
                    sourceKeys = decodedKeys;
                }
                System.arraycopy(sourceKeys, 0, roundKeys, 0, keyCount);
                state.blockIndex = 0;
                rounds: while (true) {
                    int blockIndex = state.blockIndex;
                    // Blocks are consumed in pairs, so blocks needs an even length or reading
                    // blocks[blockIndex + 1] overruns the array.
                    if (blockIndex < blocks.length) {
                        int first = blocks[blockIndex];
                        char highLeft = halves[0] = (char) (first >> 16);
                        char lowLeft = halves[1] = (char) first;
                        char highRight = halves[2] = (char) (blocks[blockIndex + 1] >> 16);
                        blockIndex++;
                        char lowRight = halves[3] = (char) blocks[blockIndex];
                        // Rebuilds each 32-bit half from its two 16-bit pieces; for 0x00010002 the
                        // pieces are 1 and 2 and the sum is back to 0x00010002.
                        state.left = (highLeft << 16) + lowLeft;
                        state.right = (highRight << 16) + lowRight;
                        // reverseKeys is applied to roundKeys before the rounds and again after
                        // them, so each block sees the array after one call and the next block
                        // starts after two.
                        atd.cipher.BlockState.reverseKeys(roundKeys);
                        int round = 0;
                        while (round < 16) {
                            branchSeed = (branchCounter + 5) % 128;
                            // Each round XORs left with its round key and feeds roundFunction's
                            // result to the reflective method with the state. That result becomes
                            // the new right half and the old right moves to left, so roundKeys
                            // needs at least 18 entries: 16 round keys plus the two used below.
                            int mixed = atd.cipher.BlockState.roundFunction(state.left ^= roundKeys[round]);
                            int intValue;
                            try {
                                Object[] args = new Object[4];
                                args[3] = state;
                                args[2] = state;
                                args[1] = mixed;
                                args[0] = state;
                                Object method = atd.runtime.MethodCache.get(-1748636471);
                                if (method == null) {
                                    char seed = (char) (48760 - (android.os.Process.getThreadPriority(0) + 20 >> 6));
                                    int size = (byte) KeyEvent.getModifierMetaStateMask() + 31;
                                    int position = ExpandableListView.getPackedPositionGroup(0L) + 2184;
                                    byte zero = (byte) 0;
                                    byte one = (byte) (zero + 1);
                                    method = atd.runtime.MethodCache.load(seed, size, position, 64889646, false,
                                            decodeString(zero, one, (byte) (one - 1)),
                                            new Class[]{Object.class, intType, Object.class, Object.class});
                                }
                                intValue = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break rounds;
                            }
                            state.left = state.right;
                            state.right = intValue;
                            round++;
                            branchSeed = (branchCounter + 17) % 128;
                        }
                        // Undoes the swap left by the last round, then XORs the new right with key
                        // 16 and the new left with key 17.
                        int previousLeft = state.left;
                        int swapped = state.left = state.right;
                        state.right = previousLeft;
                        int finalRight = previousLeft ^ roundKeys[16];
                        state.right = finalRight;
                        int finalLeft = swapped ^ roundKeys[17];
                        state.left = finalLeft;
                        // Unsigned shifts split each half back into high and low chars, in the
                        // same order used when reading.
                        halves[0] = (char) (finalLeft >>> 16);
                        halves[1] = (char) finalLeft;
                        halves[2] = (char) (finalRight >>> 16);
                        halves[3] = (char) finalRight;
                        atd.cipher.BlockState.reverseKeys(roundKeys);
                        // state.blockIndex still points at the pair's first int because only the
                        // local copy was incremented, so pair (2k, 2k + 1) fills output chars 4k
                        // to 4k + 3.
                        int outputIndex = state.blockIndex;
                        output[outputIndex * 2] = halves[0];
                        output[outputIndex * 2 + 1] = halves[1];
                        output[outputIndex * 2 + 2] = halves[2];
                        output[outputIndex * 2 + 3] = halves[3];
                        // The outer loop has no increment of its own; it relies on this reflective
                        // call, which receives the state twice, to advance state.blockIndex.
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = atd.runtime.MethodCache.get(-735225165);
                            if (method == null) {
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                char seed = (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 32860);
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                int size = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)
                                        + 27;
                                int position = KeyEvent.getDeadChar(0, 0) + 2271;
                                byte zero = (byte) 0;
                                byte same = (byte) zero;
                                method = atd.runtime.MethodCache.load(seed, size, position, 1077318996, false,
                                        decodeString(zero, same, (byte) same), new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                    }
                    // Only the first length chars are kept, which drops padding from the last
                    // block.
                    String text = new String(output, 0, length);
                    branchSeed = (branchCounter + 121) % 128;
                    result[0] = text;
                    return;
                }
            }
            // Errors thrown inside an invoked method arrive wrapped by reflection, so the cause is
            // rethrown when there is one.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static boolean isKnown(String name) {
        checkCounter = (checkSeed + 7) % 128;
        // A failed lookup always gives false; a successful one returns true only when the updated
        // counter is odd.
        if (atd.codes.ResultCode.lookup(name) != null) {
            int step = checkCounter + 25;
            checkSeed = step % 128;
            return step % 2 != 0;
        }
        return false;
    }

    static void initDecodeTable() {
        decodeBytes = new byte[]{};
        decodeOffset = 234;
    }

    @Override
    final boolean isValid(Object value) {
        int step = checkCounter + 67;
        checkSeed = step % 128;
        int parity = step % 2;
        String name = (String) value;
        if (parity == 0) {
            boolean known = isKnown(name);
            int trap = 0 / 0;
            return known;
        }
        return isKnown(name);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the unchecked cast lets any checked throwable pass without a throws
        // clause; the caller's throw is never reached.
        throw (T) thrown;
    }
}
