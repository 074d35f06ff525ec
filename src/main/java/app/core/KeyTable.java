/*
 * Builds, once at class load, a static map from strings to integer codes and answers lookups
 * against it through codeFor, which returns -1 for any name not in the map. Most keys come from
 * one of two character transforms, decodeString and decodeChars, which read the tables set by
 * initTables and apply per-character functions fetched by reflection. Those functions are cached
 * in MethodCache.methods under fixed integer keys, with method names built by buildKeyString. The
 * static block must call initTables before any transform, and an exception thrown in any transform
 * leaves the class uninitialised.
 */
package app.core;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

/**
 * All state is static, so every instance shares the single map filled by the static initializer;
 * instances add nothing beyond the codeFor lookup.
 */
public final class KeyTable implements CodeResolver {
    /**
     * Byte source for buildKeyString: after the first output byte, each later byte is the previous
     * one minus the next entry read here.
     */
    private static final byte[] keyBytes = {};
    private static final int keyOffset = 82;

    /**
     * Filled only inside the static block and assigned after every entry is in; later puts with an
     * equal key replace earlier values, as HashMap.put does.
     */
    private static final Map<String, Integer> codesByName;

    /**
     * Set by initTables; decodeChars maps it through a reflective one-argument function to get
     * keyChar, the row width of its index grid.
     */
    private static char seedChar;

    /**
     * Source characters for decodeString; when non-null, each one is mapped through a reflective
     * function before the requested slice is copied out.
     */
    private static char[] cipherA;

    /**
     * Lookup table for decodeChars; it is mapped char by char first, then indexed as row * keyChar
     * + column.
     */
    private static char[] cipherB;

    // Builds a short string from the key bytes; used as a reflective method name.
    private static void buildKeyString(byte seed, short step, int count, Object[] out) {
        // Start index is 4 - step * 4; every caller passes step 0, so reading would start at
        // position 4. Output length is count * 2 + 1, so with the count of 0 that all callers
        // pass, the loop stores the first value and returns before reading keyBytes.
        int index = 4 - step * 4;
        byte[] bytes = keyBytes;
        int value = 115 - seed;
        int length = count * 2 + 1;
        byte[] data = new byte[length];
        int pos = 0;
        // With a null byte source, the first value comes from index and length instead of the
        // seed, and reading starts one position later.
        if (bytes == null) {
            value = index + -length;
            index++;
        }
        // Each pass stores the current value, stops once length bytes are written, and otherwise
        // subtracts the next key byte to get the following value.
        while (true) {
            data[pos] = (byte) value;
            if (++pos == length) {
                // The hibyte String constructor turns each byte into a char whose high byte is 0,
                // so every char lies in 0 to 255.
                out[0] = new String(data, 0);
                return;
            }
            value += -bytes[index];
            index++;
        }
    }

    /**
     * Writes a string to out[0] built from cipherA: map each char through a one-argument function,
     * copy params[1] chars from offset params[0], optionally chain each char through a
     * two-argument function chosen per position by flags, then rotate left by params[3],
     * optionally reverse, and subtract params[2] from every char. Any failure is rethrown
     * unchecked through sneakyThrow.
     */
    private static void decodeString(byte[] flags, int[] params, boolean reverse, Object[] out) {
        try {
            // The shared index lives in an object because the reflective helper below receives it
            // and moves it forward; the chained loop never increments it directly.
            Counter idx = new Counter();
            // Layout of params: offset into the mapped source, slice length, amount subtracted
            // from each char, and left-rotation distance.
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int cutPos = params[3];

            char[] chars = cipherA;
            if (chars != null) {
                int size = chars.length;
                char[] mappedChars = new char[size];
                for (int i = 0; i < size; i++) {
                    char ch = chars[i];
                    char mapped;
                    try {
                        Object[] args = {(int) ch};
                        // The Method is found once and stored under a fixed key, so later
                        // characters and later calls reuse it without another class or name
                        // lookup.
                        Object done = MethodCache.methods.get(-1859050791);
                        if (done == null) {
                            // The class comes from MethodCache.loadClass, whose three arguments
                            // join constants with values returned by framework calls; the method
                            // name comes from buildKeyString.
                            Class cls = (Class) MethodCache.loadClass((char) (63332 - TextUtils.indexOf("", '0', 0)),
                                    (ViewConfiguration.getLongPressTimeout() >> 16) + 240,
                                    5 - (ViewConfiguration.getFadingEdgeLength() >> 16));
                            byte b = (byte) 0;
                            Object[] name = new Object[1];
                            buildKeyString((byte) 7, b, (byte) b, name);
                            done = cls.getMethod((String) name[0], int.class);
                            MethodCache.methods.put(-1859050791, done);
                        }
                        // Invoked with a null receiver, so the target must be static; its boxed
                        // Character result is unboxed into the mapped char.
                        mapped = (Character) ((Method) done).invoke(null, args);
                    } catch (Throwable th) {
                        // Method.invoke wraps the callee's own exception in
                        // InvocationTargetException, so throwing the cause surfaces the original;
                        // the outer catch then rethrows it unchecked.
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                    mappedChars[i] = mapped;
                }
                chars = mappedChars;
            }
            char[] slice = new char[length];
            // System.arraycopy throws IndexOutOfBoundsException unless offset plus length fits
            // inside the mapped source.
            System.arraycopy(chars, offset, slice, 0, length);
            chars = slice;
            // A null flags array skips the chained step, as the static block's call with null
            // flags does; otherwise flags needs at least length entries.
            if (flags != null) {
                char[] buf = new char[length];
                idx.index = 0;
                // prev starts at zero and then holds the previous output char, so each output
                // depends on every earlier one: changing one flag or input char changes all that
                // follow.
                char prev = '\0';
                while (idx.index < length) {
                    // A flag of 1 picks the function cached under 1413314690; any other flag value
                    // picks the one cached under -1622637210.
                    if (flags[idx.index] == 1) {
                        int pos = idx.index;
                        char ch = chars[idx.index];
                        char mapped;
                        try {
                            Object[] args = new Object[2];
                            // Argument order is the current char first and the previous output
                            // char second, matching the (int, int) signature looked up below.
                            args[1] = (int) prev;
                            args[0] = (int) ch;
                            Object meth = MethodCache.methods.get(1413314690);
                            if (meth == null) {
                                char classKey = (char) TextUtils.indexOf("", "");
                                long timeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                Class cls = (Class) MethodCache.loadClass(classKey,
                                        276 - (timeout < 0L ? -1 : timeout == 0L ? 0 : 1),
                                        5 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
                                byte b = (byte) 3;
                                byte ordinal = (byte) (b - 3);
                                Object[] name = new Object[1];
                                buildKeyString(b, ordinal, (byte) ordinal, name);
                                meth = cls.getMethod((String) name[0], int.class, int.class);
                                MethodCache.methods.put(1413314690, meth);
                            }
                            mapped = (Character) ((Method) meth).invoke(null, args);
                        } catch (Throwable th2) {
                            Throwable cause2 = th2.getCause();
                            if (cause2 != null) {
                                throw cause2;
                            }
                            throw th2;
                        }
                        buf[pos] = mapped;
                    } else {
                        int pos = idx.index;
                        char ch = chars[idx.index];
                        char mapped;
                        try {
                            Object[] args = new Object[2];
                            args[1] = (int) prev;
                            args[0] = (int) ch;
                            Object maboo = MethodCache.methods.get(-1622637210);
                            if (maboo == null) {
                                char classKey = (char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 40079);
                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                maboo = ((Class) MethodCache.loadClass(classKey,
                                        (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 5,
                                        (ViewConfiguration.getTapTimeout() >> 16) + 5))
                                        .getMethod("", int.class, int.class);
                                MethodCache.methods.put(-1622637210, maboo);
                            }
                            mapped = (Character) ((Method) maboo).invoke(null, args);
                        } catch (Throwable th22) {
                            Throwable cause22 = th22.getCause();
                            if (cause22 != null) {
                                throw cause22;
                            }
                            throw th22;
                        }
                        buf[pos] = mapped;
                    }
                    // prev is taken from the output buffer, not the input, and before the index
                    // moves on, so the next position chains on this result.
                    prev = buf[idx.index];
                    // Advances the counter through a reflective helper.
                    try {
                        // The same Counter is passed twice; after this call idx.index holds
                        // whatever the helper set, and the while condition reads it to decide
                        // whether to continue.
                        Object[] args = {idx, idx};
                        Object foo = MethodCache.methods.get(-1601861133);
                        if (foo == null) {
                            char classKey = (char) TextUtils.getCapsMode("", 0, 0);
                            float fraction = TypedValue.complexToFloat(0);
                            Class cls = (Class) MethodCache.loadClass(classKey,
                                    104 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                                    7 - KeyEvent.keyCodeFromString(""));
                            byte b = (byte) 0;
                            byte ordinal = (byte) b;
                            Object[] name = new Object[1];
                            buildKeyString(b, ordinal, (byte) ordinal, name);
                            foo = cls.getMethod((String) name[0], Object.class, Object.class);
                            MethodCache.methods.put(-1601861133, foo);
                        }
                        ((Method) foo).invoke(null, args);
                    } catch (Throwable th222) {
                        Throwable cause222 = th222.getCause();
                        if (cause222 != null) {
                            throw cause222;
                        }
                        throw th222;
                    }
                }
                chars = buf;
            }
            // Left rotation by cutPos through a temporary copy. Example: length 5, cutPos 2,
            // "abcde": temp2[0..1] lands at positions 3 and 4 and temp2[2..4] at 0 to 2, giving
            // "cdeab". cutPos must not exceed length.
            if (cutPos > 0) {
                char[] temp2 = new char[length];
                System.arraycopy(chars, 0, temp2, 0, length);
                System.arraycopy(temp2, 0, chars, length - cutPos, cutPos);
                System.arraycopy(temp2, cutPos, chars, 0, length - cutPos);
            }
            // Reversal happens after the rotation, so the two steps cannot swap places without
            // changing the result.
            if (reverse) {
                char[] rev = new char[length];
                for (idx.index = 0; idx.index < length; idx.index++) {
                    rev[idx.index] = chars[length - idx.index - 1];
                }
                chars = rev;
            }
            // Subtracts params[2], the same value as shift, from every char; char arithmetic wraps
            // modulo 65536. Example: 'd' (100) with shift 3 becomes 'a' (97).
            if (shift > 0) {
                for (idx.index = 0; idx.index < length; idx.index++) {
                    chars[idx.index] = (char) (chars[idx.index] - params[2]);
                }
            }
            // The result goes into out[0]; the static block reuses one out array, so each value
            // must be read before the next transform call.
            out[0] = new String(chars);
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; writing throw here only tells the compiler that
            // the method ends at this point.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Writes count chars to out[0] from input using a grid of width keyChar over the mapped
     * cipherB: equal pairs are only shifted, while unequal pairs are replaced by table entries
     * chosen by row and column rules filled in through reflective helpers. Every output char is
     * then XORed with 0x359a. Failures are rethrown unchecked.
     */
    private static void decodeChars(int count, char[] input, byte shift, Object[] out) {
        try {
            CipherState2 state = new CipherState2();
            char[] keys = cipherB;
            // The same cache key serves both the table mapping and the seed mapping below, so
            // whichever lookup runs first stores the Method the other one reuses.
            Integer methodKey = 775395956;
            if (keys != null) {
                int size = keys.length;
                char[] res = new char[size];
                for (int i = 0; i < size; i++) {
                    char ch = keys[i];
                    char mapped;
                    try {
                        Object[] args = {(int) ch};
                        Object meh = MethodCache.methods.get(methodKey);
                        if (meh == null) {
                            Class cls = (Class) MethodCache.loadClass((char) ExpandableListView.getPackedPositionType(0L),
                                    android.os.Process.getGidForName("") + 129, 5 - Color.blue(0));
                            byte b = (byte) 0;
                            Object[] name = new Object[1];
                            buildKeyString((byte) 8, b, (byte) b, name);
                            meh = cls.getMethod((String) name[0], int.class);
                            MethodCache.methods.put(methodKey, meh);
                        }
                        mapped = (Character) ((Method) meh).invoke(null, args);
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                    res[i] = mapped;
                }
                keys = res;
            }
            // The seed is mapped separately from the table; the mapped value is the grid width
            // used in every index and modulo below.
            char seed = seedChar;
            char keyChar;
            try {
                Object[] args = {(int) seed};
                Object kittah = MethodCache.methods.get(methodKey);
                if (kittah == null) {
                    long nanos = SystemClock.elapsedRealtimeNanos();
                    char classKey = (char) (1 - (nanos < 0L ? -1 : nanos == 0L ? 0 : 1));
                    int classIndex = 128 - View.MeasureSpec.makeMeasureSpec(0, 0);
                    long timeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    Class cls = (Class) MethodCache.loadClass(classKey, classIndex,
                            6 - (timeout < 0L ? -1 : timeout == 0L ? 0 : 1));
                    byte b2 = (byte) 0;
                    Object[] name2 = new Object[1];
                    buildKeyString((byte) 8, b2, (byte) b2, name2);
                    kittah = cls.getMethod((String) name2[0], int.class);
                    MethodCache.methods.put(methodKey, kittah);
                }
                keyChar = (Character) ((Method) kittah).invoke(null, args);
            } catch (Throwable th223) {
                Throwable cause222 = th223.getCause();
                if (cause222 != null) {
                    throw cause222;
                }
                throw th223;
            }
            // The output is sized by count, so input must hold at least count chars; positions
            // past count in input are never read.
            char[] enc = new char[count];
            int cnt = count;
            // An odd trailing character is only shifted.
            if (count % 2 != 0) {
                // Example: count 5 gives cnt 4, enc[4] = input[4] - shift, and pairs (0,1) and
                // (2,3) go through the grid rules.
                cnt = count - 1;
                enc[cnt] = (char) (input[cnt] - shift);
            }
            // With count 1, cnt drops to 0 and no pair is processed, leaving only the shifted
            // trailing char.
            if (cnt > 1) {
                state.position = 0;
                while (state.position < cnt) {
                    state.first = input[state.position];
                    state.second = input[state.position + 1];
                    // Two equal chars skip the table entirely and are both shifted, so no grid
                    // position is needed for them.
                    if (state.first == state.second) {
                        enc[state.position] = (char) (state.first - shift);
                        enc[state.position + 1] = (char) (state.second - shift);
                    } else {
                        int found;
                        try {
                            // The helper receives the shared state object several times along with
                            // the width, and its int result is compared with the row and column
                            // fields that state holds afterwards.
                            Object[] args = {state, state, (int) keyChar, state, state, (int) keyChar,
                                    state, state, (int) keyChar, state, state, (int) keyChar, state};
                            Object moder = MethodCache.methods.get(-117994504);
                            if (moder == null) {
                                moder = ((Class) MethodCache.loadClass((char) KeyEvent.keyCodeFromString(""),
                                        AndroidCharacter.getMirror('0') - 23,
                                        4 - ExpandableListView.getPackedPositionChild(0L)))
                                        .getMethod("", Object.class, Object.class, int.class, Object.class,
                                        Object.class, int.class, Object.class, Object.class, int.class,
                                        Object.class, Object.class, int.class, Object.class);
                                MethodCache.methods.put(-117994504, moder);
                            }
                            found = (Integer) ((Method) moder).invoke(null, args);
                        } catch (Throwable th22) {
                            Throwable cause22 = th22.getCause();
                            if (cause22 != null) {
                                throw cause22;
                            }
                            throw th22;
                        }
                        // When the helper's result matches secondColumn, a second helper supplies
                        // the first table index, while the second index comes straight from
                        // secondRow and secondColumn.
                        if (found == state.secondColumn) {
                            int s;
                            try {
                                Object[] args = {state, state, (int) keyChar, (int) keyChar, state, state,
                                        (int) keyChar, (int) keyChar, state, (int) keyChar, state};
                                Object coder = MethodCache.methods.get(-962988067);
                                if (coder == null) {
                                    coder = ((Class) MethodCache.loadClass((char) (Color.green(0) + 52057),
                                            30 - (ViewConfiguration.getPressedStateDuration() >> 16),
                                            5 - (ViewConfiguration.getEdgeSlop() >> 16)))
                                            .getMethod("", Object.class, Object.class, int.class, int.class,
                                            Object.class, Object.class, int.class, int.class, Object.class,
                                            int.class, Object.class);
                                    MethodCache.methods.put(-962988067, coder);
                                }
                                s = (Integer) ((Method) coder).invoke(null, args);
                            } catch (Throwable th2) {
                                Throwable cause2 = th2.getCause();
                                if (cause2 != null) {
                                    throw cause2;
                                }
                                throw th2;
                            }
                            // Example: width 5, secondRow 2, secondColumn 3 gives index 2 * 5 + 3
                            // = 13.
                            int s2 = state.secondRow * keyChar + state.secondColumn;
                            enc[state.position] = keys[s];
                            enc[state.position + 1] = keys[s2];
                        } else if (state.firstRow == state.secondRow) {
                            // Same row: each column moves one step left with wraparound, since
                            // adding width - 1 then taking the modulo subtracts 1. Example: width
                            // 5, column 0 becomes 4 and column 3 becomes 2. A width of zero makes
                            // this modulo throw ArithmeticException.
                            state.firstColumn = (state.firstColumn + keyChar - 1) % keyChar;
                            state.secondColumn = (state.secondColumn + keyChar - 1) % keyChar;
                            int c = state.firstRow * keyChar + state.firstColumn;
                            int s = state.secondRow * keyChar + state.secondColumn;
                            enc[state.position] = keys[c];
                            enc[state.position + 1] = keys[s];
                        } else {
                            // Otherwise each char keeps its own row and takes the other's column.
                            // Example: width 5, first at (1, 2), second at (3, 4): indexes 1 * 5 +
                            // 4 = 9 and 3 * 5 + 2 = 17.
                            int c = state.firstRow * keyChar + state.secondColumn;
                            int s2 = state.secondRow * keyChar + state.firstColumn;
                            enc[state.position] = keys[c];
                            enc[state.position + 1] = keys[s2];
                        }
                    }
                    // Pairs never overlap; with cnt even, the loop stops exactly at cnt.
                    state.position += 2;
                }
            }
            // The XOR covers every output char, including an odd trailing one, and runs after all
            // pair work, so it is the last transform applied.
            for (int c = 0; c < count; c++) {
                enc[c] ^= 0x359a;
            }
            out[0] = new String(enc);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sets the three tables that both transforms read; it has to run before either is called, and
     * calling it again resets the tables.
     */
    static void initTables() {
        cipherB = new char[]{};
        seedChar = '\ua8c6';
        cipherA = new char[]{};
    }

    static {
        // Runs first because every transform below reads cipherA, cipherB or seedChar.
        initTables();
        // Each put below pairs the string just written to out with a fixed code; reordering a
        // transform call and its put would attach strings to the wrong codes.
        AbstractMap<String, Integer> hashMap = new HashMap<>();
        Object[] out = new Object[1];
        // This key is a literal added without any transform.
        hashMap.put("", 41);
        // Output count and shift each combine a constant with a framework call's return value,
        // evaluated at class-load time.
        decodeChars((ViewConfiguration.getTouchSlop() >> 8) + 4, new char[]{}, (byte) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 77), out);
        hashMap.put((String) out[0], 37);
        decodeString(new byte[]{0, 1, 0, 0, 1, 1, 0, 0, 0, 0, 1, 0, 1, 1, 1, 1, 1}, new int[]{}, false, out);
        hashMap.put((String) out[0], 27);
        decodeChars(3 - Color.red(0), new char[]{}, (byte) (6 - (KeyEvent.getMaxKeyCode() >> 16)), out);
        hashMap.put((String) out[0], 48);
        decodeChars((ViewConfiguration.getEdgeSlop() >> 16) + 4, new char[]{}, (byte) (View.resolveSizeAndState(0, 0, 0) + 57), out);
        hashMap.put((String) out[0], 1);
        decodeChars((ViewConfiguration.getTapTimeout() >> 16) + 12, new char[]{}, (byte) (124 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)), out);
        hashMap.put((String) out[0], 38);
        decodeString(new byte[]{1, 1, 1, 1}, new int[]{}, false, out);
        hashMap.put((String) out[0], 28);
        decodeString(new byte[]{}, new int[]{}, false, out);
        hashMap.put((String) out[0], 12);
        decodeChars((ViewConfiguration.getWindowTouchSlop() >> 8) + 9, new char[]{}, (byte) (35 - (ViewConfiguration.getKeyRepeatDelay() >> 16)), out);
        hashMap.put((String) out[0], 51);
        decodeChars(4 - Color.green(0), new char[]{}, (byte) (Gravity.getAbsoluteGravity(0, 0) + 89), out);
        hashMap.put((String) out[0], 46);
        decodeChars(15 - KeyEvent.getDeadChar(0, 0), new char[]{}, (byte) (95 - Color.alpha(0)), out);
        hashMap.put((String) out[0], 2);
        decodeString(new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 0, 0, 0, 0, 1, 1, 0}, new int[]{}, true, out);
        hashMap.put((String) out[0], 21);
        decodeChars(10 - TextUtils.lastIndexOf("", '0'), new char[]{}, (byte) (Long.signum(SystemClock.uptimeMillis()) + 88), out);
        hashMap.put((String) out[0], 35);
        decodeString(new byte[]{}, new int[]{}, false, out);
        hashMap.put((String) out[0], 4);
        decodeString(new byte[]{}, new int[]{}, true, out);
        hashMap.put((String) out[0], 42);
        decodeChars((android.os.Process.myTid() >> 22) + 6, new char[]{}, (byte) (View.combineMeasuredStates(0, 0) + 95), out);
        hashMap.put((String) out[0], 17);
        decodeString(new byte[]{}, new int[]{}, false, out);
        hashMap.put((String) out[0], 8);
        decodeString(new byte[]{0, 0, 1, 1}, new int[]{}, true, out);
        hashMap.put((String) out[0], 16);
        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        decodeChars(3 - (ViewConfiguration.getWindowTouchSlop() >> 8), new char[]{}, (byte) ((fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 48), out);
        hashMap.put((String) out[0], 50);
        decodeString(new byte[]{0, 0, 0, 0, 1}, new int[]{}, true, out);
        hashMap.put((String) out[0], 11);
        decodeChars(ExpandableListView.getPackedPositionChild(0L) + 6, new char[]{}, (byte) (29 - (ViewConfiguration.getScrollDefaultDelay() >> 16)), out);
        hashMap.put((String) out[0], 24);
        decodeString(new byte[]{}, new int[]{}, true, out);
        hashMap.put((String) out[0], 6);
        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        decodeChars(13 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1), new char[]{}, (byte) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 112), out);
        hashMap.put((String) out[0], 31);
        long nanos = SystemClock.elapsedRealtimeNanos();
        double degrees2 = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        decodeChars(Long.signum(nanos) + 5, new char[]{}, (byte) (116 - (degrees2 > 0.0 ? 1 : degrees2 == 0.0 ? 0 : -1)), out);
        hashMap.put((String) out[0], 18);
        float fraction2 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        decodeChars(7 - Color.argb(0, 0, 0, 0), new char[]{}, (byte) (90 - (fraction2 > 0.0F ? 1 : fraction2 == 0.0F ? 0 : -1)), out);
        hashMap.put((String) out[0], 43);
        decodeString(new byte[]{}, new int[]{}, true, out);
        hashMap.put((String) out[0], 15);
        decodeString(new byte[]{1, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0, 1, 0, 1, 1}, new int[]{}, true, out);
        hashMap.put((String) out[0], 13);
        decodeString(new byte[]{0, 1, 1, 1, 0, 0, 1, 1, 1}, new int[]{}, true, out);
        hashMap.put((String) out[0], 23);
        decodeChars((KeyEvent.getMaxKeyCode() >> 16) + 9, new char[]{}, (byte) (ExpandableListView.getPackedPositionGroup(0L) + 88), out);
        hashMap.put((String) out[0], 33);
        decodeString(new byte[]{0, 1, 1, 1}, new int[]{}, false, out);
        hashMap.put((String) out[0], 7);
        decodeChars(14 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), new char[]{}, (byte) (Gravity.getAbsoluteGravity(0, 0) + 78), out);
        hashMap.put((String) out[0], 49);
        decodeChars(View.MeasureSpec.getMode(0) + 4, new char[]{}, (byte) (82 - (ViewConfiguration.getTouchSlop() >> 8)), out);
        hashMap.put((String) out[0], 22);
        decodeString(new byte[]{1, 1, 1, 1, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1}, new int[]{}, false, out);
        hashMap.put((String) out[0], 30);
        decodeString(new byte[]{}, new int[]{}, true, out);
        hashMap.put((String) out[0], 44);
        decodeString(new byte[]{}, new int[]{}, true, out);
        hashMap.put((String) out[0], 40);
        // Null flags take decodeString past the chained step, leaving only slice, rotation,
        // reversal and shift.
        decodeString(null, new int[]{}, true, out);
        hashMap.put((String) out[0], 36);
        float length = PointF.length(0.0F, 0.0F);
        decodeChars(8 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), new char[]{}, (byte) Color.alpha(0), out);
        hashMap.put((String) out[0], 26);
        decodeChars(12 - android.os.Process.getGidForName(""), new char[]{}, (byte) (58 - ExpandableListView.getPackedPositionGroup(0L)), out);
        hashMap.put((String) out[0], 0);
        decodeString(new byte[]{0, 1, 0, 0, 1, 1, 1, 1, 0, 1, 1}, new int[]{}, false, out);
        hashMap.put((String) out[0], 10);
        decodeChars(3 - Color.blue(0), new char[]{}, (byte) (ExpandableListView.getPackedPositionType(0L) + 22), out);
        hashMap.put((String) out[0], 39);
        decodeString(new byte[]{0, 0, 1, 1, 0, 1, 1}, new int[]{}, false, out);
        hashMap.put((String) out[0], 9);
        decodeString(new byte[]{0, 1, 1, 1, 0, 1, 1}, new int[]{}, true, out);
        hashMap.put((String) out[0], 34);
        decodeChars((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 3, new char[]{}, (byte) (41 - (ViewConfiguration.getDoubleTapTimeout() >> 16)), out);
        hashMap.put((String) out[0], 14);
        decodeString(new byte[]{}, new int[]{}, false, out);
        hashMap.put((String) out[0], 3);
        decodeChars(5 - View.resolveSizeAndState(0, 0, 0), new char[]{}, (byte) (15 - Long.signum(ViewConfiguration.getZoomControlsTimeout())), out);
        hashMap.put((String) out[0], 19);
        decodeChars(12 - View.MeasureSpec.makeMeasureSpec(0, 0), new char[]{}, (byte) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 86), out);
        hashMap.put((String) out[0], 32);
        decodeString(new byte[]{}, new int[]{}, false, out);
        hashMap.put((String) out[0], 47);
        decodeString(new byte[]{0, 1, 1, 0, 0, 0, 0, 1, 1, 1}, new int[]{}, true, out);
        hashMap.put((String) out[0], 29);
        decodeString(new byte[]{0, 1, 1, 1, 1, 1, 1, 1, 0, 0, 1, 1, 0, 0, 0}, new int[]{}, true, out);
        hashMap.put((String) out[0], 25);
        decodeString(new byte[]{0}, new int[]{}, true, out);
        hashMap.put((String) out[0], 20);
        decodeChars(-MotionEvent.axisFromString(""), new char[]{'\u3631'}, (byte) (Gravity.getAbsoluteGravity(0, 0) + 78), out);
        hashMap.put((String) out[0], 45);
        decodeString(new byte[]{}, new int[]{}, false, out);
        hashMap.put((String) out[0], 5);
        // Published only after all entries are added; if any transform throws, class
        // initialization fails with ExceptionInInitializerError and later uses of the class fail
        // too.
        codesByName = hashMap;
    }

    /**
     * Looks up the item's name; every code stored in the map is 0 or greater, so -1 for a missing
     * name never collides with a real code. A null item throws NullPointerException at the name()
     * call.
     */
    @Override
    public final int codeFor(NamedItem item) {
        // HashMap.get returns null for a name with no entry, including a null name here, since no
        // put uses a null key.
        Object obj = codesByName.get(item.name());
        return obj == null ? -1 : ((Integer) obj).intValue();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to the erased T does not change the object, so the original throwable
        // is thrown as is, checked or not, without a throws clause in the callers.
        throw (T) thrown;
    }
}
