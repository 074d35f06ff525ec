/*
 * Builds a table of 52 strings once, during class initialization, and hands them out by index
 * through writeString. The static initializer first fills the char and key tables, then makes each
 * entry with one of two decoders. decodeChars maps a slice of the char table one character at a
 * time through helper methods found by reflection. decodeInts runs pairs of ints through a
 * 16-round Feistel loop. Both decoders load a class, build a method name with buildName and cache
 * the resulting Method in ReflectionCache.methods under a fixed int id, so the lookup only happens
 * on a cache miss.
 */
package app.core;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

/**
 * Serves precomputed strings to a TextSink by numeric id. All state is static, so every instance
 * shares the same table.
 */
public final class StringTable implements IndexedWriter {
  /**
   * Byte table that buildName steps through when it builds names longer than one byte.
   */
  private static final byte[] data = {};
  private static final int dataOffset = 172;

  /**
   * Filled once at the end of the static initializer and never reassigned, so reads through
   * writeString see the finished table.
   */
  private static final String[] strings;

  /**
   * Source characters for decodeChars. Each call reads the range offset to offset + length - 1, so
   * that range must fit inside this array.
   */
  private static char[] chars;
  /**
   * Passed unchanged as the third argument to the per-character combining helper in decodeChars.
   */
  private static long seed;
  /**
   * Raw key words for decodeInts. They are mapped through a helper before use, and the Feistel
   * loop reads mapped entries 0 to 17, so at least 18 are needed.
   */
  private static int[] keys;

  @Override
  public final void writeString(TextSink sink, int id) {
    // The id must be in 0..51, or the array access throws ArrayIndexOutOfBoundsException. Id 51
    // writes an empty string.
    sink.write(strings[id]);
  }

  // Builds a single reflective method name from the data table into out[0].
  private static void buildName(int size, int position, int value, Object[] out) {
    // Copies the static field into a local, so the loop below reads the same array throughout.
    byte[] data = StringTable.data;
    // Every produced byte is offset by 102. With size 0 the single output byte is simply the
    // passed value plus 102.
    value = value + 102;
    // Each unit of size adds four more bytes to the name. The result array has 1 - 4*size slots,
    // so with size 0 there is exactly one slot, and every caller in this class passes size 0.
    int offset = size * 4;
    int variance = (4 - (position * 4));
    byte[] result = new byte[(1 - offset)];
    // n is the last index to write. When size is 0, n is 0, so the loop writes result[0] and stops
    // before it ever reads data.
    int n = (0 - offset);

    int i = -1;
    if (data == null) {
      variance = variance + 1;
      value = value + n;
    }
    // Writes the current value first and only then adds the next data byte, so the first output
    // byte never depends on the table. For example, size 0 with value 3 yields a single byte 105.
    while (true) {
      i = i + 1;
      result[i] = (byte)(value);

      if (i == n) {
        break;
      }
      else {
        // Data is read starting at index 4 - 4*position. This branch is only reached when n > 0,
        // which needs a negative size.
        value = value + data[variance];
        variance = variance + 1;
      }
    }
    // The String(byte[], int hibyte) constructor with hibyte 0 turns each byte b into the char b &
    // 0xFF.
    out[0] = new String(result, 0);
  }

  /**
   * Must run before either decoder. The static initializer calls it first, so the char, seed and
   * key tables are in place before any decode starts.
   */
  static void initTables() {
    chars = new char[] { };
    seed = -399669760407010940L;
    keys = new int[] { };
  }

  // Decodes `length` chars of the char table starting at `offset`, keyed by `key`, into out[0].
  private static void decodeChars(char key, int offset, int length, Object[] out) {
    // Any Throwable, checked or not, is passed out through rethrow without wrapping, so callers
    // see the helper's own exception type.
    try {
      // The loop index lives in a DecodeState object rather than a local, because the advancing
      // step below is done by a helper method that receives this object.
      DecodeState state = new DecodeState();
      // Holds one long per output character. This first pass fills it, and the second pass narrows
      // each long to a char.
      long[] values = new long[length];
      state.i = 0;
      // Nothing in this loop body changes state.i except the reflective advance helper. If that
      // helper does not increase it, the loop never ends.
      while (state.i < length) {
        int id = state.i;
        // Throws ArrayIndexOutOfBoundsException if offset + length runs past the end of chars.
        char ch = chars[offset + state.i];
        long v0;
        try {
          Object[] args = {(int) ch};
          // Looks up the cached int-to-long helper. On a miss it loads the class, builds the
          // one-character method name and stores the Method, so later characters skip the lookup.
          Object method = ReflectionCache.methods.get(603531677);
          if (method == null) {
            char classKey = (char) ExpandableListView.getPackedPositionType(0L);
            int classOffset = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 50;
            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            // The class selector arguments are computed from platform queries with fixed inputs.
            // Each sign expression of the form x > 0 ? 1 : x == 0 ? 0 : -1 reduces to -1, 0 or 1.
            Class cls = (Class) ReflectionCache.loadClass(classKey, classOffset,
                5 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1));
            Object[] name = new Object[1];
            buildName(0, 0, 2, name);
            method = cls.getMethod((String) name[0], int.class);
            ReflectionCache.methods.put(603531677, method);
          }
          // Invoked as a static method, so the receiver is null. The cast to Long means the helper
          // must return a boxed long, or a ClassCastException follows.
          v0 = (Long) ((Method) method).invoke(null, args);
        } catch (Throwable thr) {
          // Method.invoke wraps an exception thrown inside the helper in
          // InvocationTargetException. Unwrapping its cause makes the helper's original exception
          // propagate; a Throwable with no cause is thrown as is.
          Throwable cause = thr.getCause();
          if (cause != null) {
            throw cause;
          }
          throw thr;
        }

        // Index, seed and key all go into the combining helper, so the same source char can decode
        // differently depending on its position and the key.
        long index = state.i;
        long currentSeed = seed;
        long v1;
        try {
          Object[] args = new Object[4];
          args[3] = (int) key;
          args[2] = currentSeed;
          args[1] = index;
          args[0] = v0;
          Object method = ReflectionCache.methods.get(-2058791439);
          if (method == null) {
            Class cls = (Class) ReflectionCache.loadClass((char) ((byte) KeyEvent.getModifierMetaStateMask() + 1),
                128 - Color.red(0), KeyEvent.getDeadChar(0, 0) + 5);
            Object[] name = new Object[1];
            // The name argument is the length of data cast to byte, so it wraps modulo 256.
            buildName(0, 0, (byte) data.length, name);
            method = cls.getMethod((String) name[0], long.class, long.class, long.class, int.class);
            ReflectionCache.methods.put(-2058791439, method);
          }
          // The returned long is only narrowed to a char in the second pass, so any bits above the
          // low 16 are dropped there.
          v1 = (Long) ((Method) method).invoke(null, args);
        } catch (Throwable thr) {
          Throwable cause = thr.getCause();
          if (cause != null) {
            throw cause;
          }
          throw thr;
        }
        // id was taken before any advancing, so the value lands at the index that was current for
        // this character.
        values[id] = v1;

        // Advances state.i
        try {
          // The state is passed twice, once as each of the helper's two Object parameters.
          Object[] args = {state, state};
          Object method = ReflectionCache.methods.get(-517392538);
          if (method == null) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            float complexToFloat = TypedValue.complexToFloat(0);
            float maxVolume = AudioTrack.getMaxVolume();
            Class cls = (Class) ReflectionCache.loadClass((char) (Long.signum(elapsedRealtime) - 1),
                50 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                6 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
            Object[] name = new Object[1];
            buildName(0, 0, 0, name);
            method = cls.getMethod((String) name[0], Object.class, Object.class);
            ReflectionCache.methods.put(-517392538, method);
          }
          ((Method) method).invoke(null, args);
        } catch (Throwable thr) {
          Throwable cause = thr.getCause();
          if (cause != null) {
            throw cause;
          }
          throw thr;
        }
      }

      // This second pass reuses the same state object and resets state.i to 0, so it depends on
      // the same advance helper to terminate.
      char[] result = new char[length];
      state.i = 0;
      while (state.i < length) {
        // The (char) cast keeps the low 16 bits of each long. For example, 0x1_0041L becomes the
        // char 0x0041.
        result[state.i] = (char)(values[state.i]);
        // Advances state.i
        try {
          Object[] args = {state, state};
          // Shares cache id -517392538 with the first pass. It is usually already filled by then,
          // so this lookup block normally only runs if the first pass did not run, that is, when
          // length is 0.
          Object method = ReflectionCache.methods.get(-517392538);
          if (method == null) {
            Class cls = (Class) ReflectionCache.loadClass((char) (ViewConfiguration.getScrollBarSize() >> 8),
                TextUtils.indexOf("", '0', 0) + 51, KeyEvent.keyCodeFromString("") + 5);
            Object[] name = new Object[1];
            buildName(0, 0, 0, name);
            method = cls.getMethod((String) name[0], Object.class, Object.class);
            ReflectionCache.methods.put(-517392538, method);
          }
          ((Method) method).invoke(null, args);
        } catch (Throwable thr) {
          Throwable cause = thr.getCause();
          if (cause != null) {
            throw cause;
          }
          throw thr;
        }
      }

      // With length 0 both loops are skipped and out[0] becomes an empty string.
      out[0] = new String(result);
    }
    catch (Throwable thr) {
      // rethrow never returns normally. Writing throw here only satisfies the compiler's flow
      // analysis.
      throw rethrow(thr);
    }
  }

  // Decodes a string of `length` chars from pairs of ints with a 16-round Feistel cipher, into out[0].
  private static void decodeInts(int length, int[] blocks, Object[] out) {
    // Converts the int pairs to 16-bit chars, two per int. The last character index written is
    // block*2 + 3, which must stay below blocks.length * 2.
    try {
      // Holds the block cursor and the two 32-bit halves. Round helpers receive the whole object,
      // not copies of the halves.
      CipherState3 state = new CipherState3();
      char[] chunk = new char[4];
      // Two chars per int. The final String is cut to length, so padding chars in the last block
      // are dropped.
      char[] result = new char[blocks.length * 2];
      // Local alias of the static key table. The block below replaces only this local with the
      // mapped values and leaves the static field unchanged.
      int[] keys = StringTable.keys;
      Integer keyMethodId = -2145491256;
      // Each raw key is passed through the cached int-to-int helper with id -2145491256. The
      // mapped array is used here only to size roundKeys.
      if (keys != null) {
        int count = keys.length;
        int[] decoded = new int[count];
        for (int index = 0; index < count; index++) {
          int key = keys[index];
          int value;
          try {
            Object[] args = {key};
            Object method = ReflectionCache.methods.get(keyMethodId);
            if (method == null) {
              char classKey = (char) (60831 - View.MeasureSpec.getSize(0));
              int classOffset = 178 - (android.os.Process.myPid() >> 22);
              float maxVolume = AudioTrack.getMaxVolume();
              Class cls = (Class) ReflectionCache.loadClass(classKey, classOffset,
                  (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 4);
              Object[] name = new Object[1];
              buildName(0, 0, 1, name);
              method = cls.getMethod((String) name[0], int.class);
              ReflectionCache.methods.put(keyMethodId, method);
            }
            value = (Integer) ((Method) method).invoke(null, args);
          } catch (Throwable thr) {
            Throwable cause = thr.getCause();
            if (cause != null) {
              throw cause;
            }
            throw thr;
          }
          decoded[index] = value;
        }
        keys = decoded;
      }
      // Throws NullPointerException if the static key table is null, since the local is then never
      // replaced.
      int count = keys.length;
      int[] roundKeys = new int[count];
      // Maps the static keys a second time, into a separate array, to obtain the values actually
      // copied into roundKeys.
      int[] sourceKeys = StringTable.keys;
      if (sourceKeys != null) {
        int sourceCount = sourceKeys.length;
        int[] decoded = new int[sourceCount];
        for (int index = 0; index < sourceCount; index++) {
          int key = sourceKeys[index];
          int value;
          try {
            Object[] args = {key};
            Object method = ReflectionCache.methods.get(keyMethodId);
            if (method == null) {
              char classKey = (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 60831);
              float complexToFloat = TypedValue.complexToFloat(0);
              Class cls = (Class) ReflectionCache.loadClass(classKey,
                  178 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                  5 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
              Object[] name = new Object[1];
              buildName(0, 0, 1, name);
              method = cls.getMethod((String) name[0], int.class);
              ReflectionCache.methods.put(keyMethodId, method);
            }
            value = (Integer) ((Method) method).invoke(null, args);
          } catch (Throwable thr) {
            Throwable cause = thr.getCause();
            if (cause != null) {
              throw cause;
            }
            throw thr;
          }
          decoded[index] = value;
        }
        sourceKeys = decoded;
      }
      // Copies into a fresh array, so whatever scheduleKeys does to roundKeys stays inside this
      // call and never touches the static table.
      System.arraycopy(sourceKeys, 0, roundKeys, 0, count);
      // The loop reads blocks[state.block + 1], so blocks needs an even length, or the last pair
      // is incomplete.
      state.block = 0;
      while (state.block < blocks.length) {
        // Splits the pair into four 16-bit chars: high then low half of each int.
        chunk[0] = (char) (blocks[state.block] >> 16);
        chunk[1] = (char) blocks[state.block];
        chunk[2] = (char) (blocks[state.block + 1] >> 16);
        chunk[3] = (char) blocks[state.block + 1];
        // Reassembles each int from its halves. For example, 0x12345678 splits into 0x1234 and
        // 0x5678, and (0x1234 << 16) + 0x5678 gives 0x12345678 again.
        state.left = (chunk[0] << 16) + chunk[1];
        state.right = (chunk[2] << 16) + chunk[3];
        // Called once before and once after each block, so the schedule is applied to roundKeys
        // twice per block.
        CipherState3.scheduleKeys(roundKeys);
        for (int round = 0; round < 16; round++) {
          // Round keys 0 to 15 are XORed into the left half one per round, before the round
          // function sees it.
          state.left ^= roundKeys[round];
          // The round function output f is combined with the state by the helper below. The
          // helper's result becomes the new right half.
          int f = CipherState3.feistel(state.left);
          int mixed;
          try {
            Object[] args = new Object[4];
            args[3] = state;
            args[2] = state;
            args[1] = f;
            args[0] = state;
            Object method = ReflectionCache.methods.get(-1443107342);
            if (method == null) {
              Class cls = (Class) ReflectionCache.loadClass((char) (-1 - TextUtils.indexOf("", '0', 0, 0)),
                  KeyEvent.getDeadChar(0, 0) + 193, 5 - TextUtils.indexOf("", "", 0, 0));
              Object[] name = new Object[1];
              buildName(0, 0, 3, name);
              method = cls.getMethod((String) name[0], Object.class, int.class, Object.class, Object.class);
              ReflectionCache.methods.put(-1443107342, method);
            }
            // The helper must return a boxed int. It sees state.left already XORed with this
            // round's key.
            mixed = (Integer) ((Method) method).invoke(null, args);
          } catch (Throwable thr) {
            Throwable cause = thr.getCause();
            if (cause != null) {
              throw cause;
            }
            throw thr;
          }
          // Shifts the halves: the old right becomes left and the mixed value becomes right, the
          // usual Feistel exchange.
          state.left = state.right;
          state.right = mixed;
        }
        // Swap:
        int tmp = state.left;
        // Reverses the exchange from the sixteenth round, so the final whitening keys apply to the
        // unswapped halves.
        state.left = state.right;
        state.right = tmp;
        // Keys 16 and 17 are XORed in after the rounds. These are the only reads beyond index 15,
        // so roundKeys needs at least 18 entries.
        state.right ^= roundKeys[16];
        state.left ^= roundKeys[17];
        // The unsigned shift gives the same char as a signed one would, because the cast keeps
        // only the low 16 bits.
        chunk[0] = (char) (state.left >>> 16);
        chunk[1] = (char) state.left;
        chunk[2] = (char) (state.right >>> 16);
        chunk[3] = (char) state.right;
        // The second schedule call comes after the output halves have been taken, so it affects
        // only the next block.
        CipherState3.scheduleKeys(roundKeys);
        // Output chars are written at block*2 onward, starting with the left half's high bits.
        result[(state.block * 2) + 0] = chunk[0];
        result[(state.block * 2) + 1] = chunk[1];
        result[(state.block * 2) + 2] = chunk[2];
        result[(state.block * 2) + 3] = chunk[3];
        // Advances state.block
        try {
          // Block advancing goes through a cached helper under id 1563288797. Nothing else in the
          // loop changes state.block, so termination depends on that helper.
          Object[] args = {state, state};
          Object method = ReflectionCache.methods.get(1563288797);
          if (method == null) {
            float pointLength = PointF.length(0.0F, 0.0F);
            Class cls = (Class) ReflectionCache.loadClass(
                (char) (25831 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1)),
                133 - Color.red(0), ExpandableListView.getPackedPositionGroup(0L) + 5);
            Object[] name = new Object[1];
            buildName(0, 0, 8, name);
            method = cls.getMethod((String) name[0], Object.class, Object.class);
            ReflectionCache.methods.put(1563288797, method);
          }
          ((Method) method).invoke(null, args);
        } catch (Throwable thr) {
          Throwable cause = thr.getCause();
          if (cause != null) {
            throw cause;
          }
          throw thr;
        }
      }
      // Throws StringIndexOutOfBoundsException if length exceeds blocks.length * 2.
      out[0] = new String(result, 0, length);
    }
    catch (Throwable thr) {
      throw rethrow(thr);
    }
  }

  /**
   * The cast to T is unchecked and erased, so no cast happens at run time and the original
   * Throwable, even a checked one, is thrown unchanged.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  static {
    // Must come first, because every decode below reads chars, seed or keys.
    initTables();
    // Fixed size of 52 entries, matching the highest id 51 assigned below.
    String[] table = new String[52];

    {
      // Each entry gets its own one-element out array. Arguments are derived from platform calls
      // on fixed inputs, so each decode takes the same inputs on every run.
      double quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0);
      float maxVolume = AudioTrack.getMaxVolume();
      String v0;
      Object[] out = new Object[1];
      // If any decode throws here, class initialization fails with ExceptionInInitializerError,
      // and later uses of StringTable fail with NoClassDefFoundError.
      decodeChars(((char)((quartSec > 0.0 ? 1 : quartSec == 0.0 ? 0 : -1) + 21108)), (1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)), (Long.signum(ExpandableListView.getPackedPositionForGroup(0)) + 4), out);
      v0 = ((String)((String)out[0]));

      String v1;
      Object[] out1 = new Object[1];
      decodeChars(((char)(54845 - (ViewConfiguration.getTapTimeout() >> 16))), (4 - View.MeasureSpec.getSize(0)), ((ViewConfiguration.getScrollBarSize() >> 8) + 17), out1);
      v1 = ((String)((String)out1[0]));

      String v2;
      Object[] out2 = new Object[1];
      // The first argument is the length of the output string in chars, and the int array supplies
      // the encrypted pairs.
      decodeInts((ExpandableListView.getPackedPositionType(0L) + 3), new int[] {
        -1697058812,
        -669042008
      }, out2);
      v2 = ((String)((String)out2[0]));

      String v3;
      Object[] out3 = new Object[1];
      decodeInts(((ViewConfiguration.getWindowTouchSlop() >> 8) + 4), new int[] {
        -499859319,
        214903347
      }, out3);
      v3 = ((String)((String)out3[0]));

      String v4;
      Object[] out4 = new Object[1];
      decodeInts((11 - ImageFormat.getBitsPerPixel(0)), new int[] {
      }, out4);
      v4 = ((String)((String)out4[0]));

      double quartSec1 = CdmaCellLocation.convertQuartSecToDecDegrees(0);
      String v5;
      Object[] out5 = new Object[1];
      decodeChars(((char)(quartSec1 > 0.0 ? 1 : quartSec1 == 0.0 ? 0 : -1)), (21 - KeyEvent.getDeadChar(0, 0)), (-16777212 - Color.rgb(0, 0, 0)), out5);
      v5 = ((String)((String)out5[0]));

      String v6;
      Object[] out6 = new Object[1];
      decodeInts(((ViewConfiguration.getTapTimeout() >> 16) + 8), new int[] {
        -1755588748,
        -1742422005,
        1432605868,
        1567413493
      }, out6);
      v6 = ((String)((String)out6[0]));

      String v7;
      Object[] out7 = new Object[1];
      decodeInts((Gravity.getAbsoluteGravity(0, 0) + 9), new int[] {
      }, out7);
      v7 = ((String)((String)out7[0]));

      String v8;
      Object[] out8 = new Object[1];
      decodeChars(((char)Color.blue(0)), (Color.alpha(0) + 25), (4 - (ViewConfiguration.getPressedStateDuration() >> 16)), out8);
      v8 = ((String)((String)out8[0]));

      String v9;
      Object[] out9 = new Object[1];
      decodeInts((View.MeasureSpec.getSize(0) + 15), new int[] {
      }, out9);
      v9 = ((String)((String)out9[0]));

      String v10;
      Object[] out10 = new Object[1];
      decodeInts(((KeyEvent.getMaxKeyCode() >> 16) + 17), new int[] {
      }, out10);
      v10 = ((String)((String)out10[0]));

      String v11;
      Object[] out11 = new Object[1];
      decodeChars(((char)(65216 - (ViewConfiguration.getScrollBarFadeDuration() >> 16))), (30 - Long.signum(SystemClock.elapsedRealtime())), (Long.signum(ViewConfiguration.getGlobalActionKeyTimeout()) + 10), out11);
      v11 = ((String)((String)out11[0]));

      String v12;
      Object[] out12 = new Object[1];
      decodeInts((KeyEvent.normalizeMetaState(0) + 20), new int[] {
      }, out12);
      v12 = ((String)((String)out12[0]));

      String v13;
      Object[] out13 = new Object[1];
      decodeInts((TextUtils.lastIndexOf("", '0') + 8), new int[] {
      }, out13);
      v13 = ((String)((String)out13[0]));

      String v14;
      Object[] out14 = new Object[1];
      decodeInts((TextUtils.lastIndexOf("", '0', 0) + 7), new int[] {
      }, out14);
      v14 = ((String)((String)out14[0]));

      String v15;
      Object[] out15 = new Object[1];
      decodeInts((6 - Long.signum(android.os.Process.getElapsedCpuTime())), new int[] {
      }, out15);
      v15 = ((String)((String)out15[0]));

      String v16;
      Object[] out16 = new Object[1];
      decodeChars(((char)ExpandableListView.getPackedPositionType(0L)), ((ViewConfiguration.getEdgeSlop() >> 16) + 40), (4 - (ViewConfiguration.getLongPressTimeout() >> 16)), out16);
      v16 = ((String)((String)out16[0]));

      String v17;
      Object[] out17 = new Object[1];
      decodeInts(((android.os.Process.myTid() >> 22) + 3), new int[] {
        -1010360800,
        699597362
      }, out17);
      v17 = ((String)((String)out17[0]));

      float minVolume = AudioTrack.getMinVolume();
      float complexToFloat = TypedValue.complexToFloat(0);
      String v18;
      Object[] out18 = new Object[1];
      decodeChars(((char)(android.os.Process.getGidForName("") + 1)), (44 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)), ((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 5), out18);
      v18 = ((String)((String)out18[0]));

      String v19;
      Object[] out19 = new Object[1];
      decodeChars(((char)(38792 - Long.signum(ExpandableListView.getPackedPositionForChild(0, 0)))), (Long.signum(android.os.Process.getElapsedCpuTime()) + 48), (Gravity.getAbsoluteGravity(0, 0) + 5), out19);
      v19 = ((String)((String)out19[0]));

      String v20;
      Object[] out20 = new Object[1];
      decodeChars(((char)(1 - Long.compare(SystemClock.currentThreadTimeMillis(), -1L))), (54 - Drawable.resolveOpacity(0, 0)), (Color.red(0) + 13), out20);
      v20 = ((String)((String)out20[0]));

      String v21;
      Object[] out21 = new Object[1];
      decodeInts((13 - (ViewConfiguration.getPressedStateDuration() >> 16)), new int[] {
      }, out21);
      v21 = ((String)((String)out21[0]));

      String v22;
      Object[] out22 = new Object[1];
      decodeInts((6 - ExpandableListView.getPackedPositionType(0L)), new int[] {
      }, out22);
      v22 = ((String)((String)out22[0]));

      float minVolume1 = AudioTrack.getMinVolume();
      String v23;
      Object[] out23 = new Object[1];
      decodeChars(((char)(minVolume1 > 0.0F ? 1 : minVolume1 == 0.0F ? 0 : -1)), (Long.signum(ExpandableListView.getPackedPositionForGroup(0)) + 67), (7 - (android.os.Process.myPid() >> 22)), out23);
      v23 = ((String)((String)out23[0]));

      String v24;
      Object[] out24 = new Object[1];
      decodeInts((TextUtils.indexOf("", "", 0) + 3), new int[] {
        -1769436084,
        -221785911
      }, out24);
      v24 = ((String)((String)out24[0]));

      String v25;
      Object[] out25 = new Object[1];
      decodeChars(((char)(-1 - ExpandableListView.getPackedPositionChild(0L))), (74 - ExpandableListView.getPackedPositionGroup(0L)), (android.os.Process.getGidForName("") + 17), out25);
      v25 = ((String)((String)out25[0]));

      String v26;
      Object[] out26 = new Object[1];
      decodeInts((9 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)), new int[] {
      }, out26);
      v26 = ((String)((String)out26[0]));

      String v27;
      Object[] out27 = new Object[1];
      decodeInts((9 - ExpandableListView.getPackedPositionType(0L)), new int[] {
      }, out27);
      v27 = ((String)((String)out27[0]));

      String v28;
      Object[] out28 = new Object[1];
      decodeInts(((ViewConfiguration.getTapTimeout() >> 16) + 4), new int[] {
        1968924576,
        -1909471854
      }, out28);
      v28 = ((String)((String)out28[0]));

      String v29;
      Object[] out29 = new Object[1];
      decodeInts((13 - TextUtils.indexOf("", '0', 0, 0)), new int[] {
      }, out29);
      v29 = ((String)((String)out29[0]));

      String v30;
      Object[] out30 = new Object[1];
      decodeInts((4 - View.MeasureSpec.makeMeasureSpec(0, 0)), new int[] {
        -1438239642,
        -464551713
      }, out30);
      v30 = ((String)((String)out30[0]));

      String v31;
      Object[] out31 = new Object[1];
      decodeInts((15 - Long.signum(ExpandableListView.getPackedPositionForGroup(0))), new int[] {
      }, out31);
      v31 = ((String)((String)out31[0]));

      String v32;
      Object[] out32 = new Object[1];
      decodeChars(((char)(18229 - (ViewConfiguration.getDoubleTapTimeout() >> 16))), (TextUtils.getOffsetBefore("", 0) + 90), (51 - AndroidCharacter.getMirror('0')), out32);
      v32 = ((String)((String)out32[0]));

      String v33;
      Object[] out33 = new Object[1];
      decodeInts(((ViewConfiguration.getJumpTapTimeout() >> 16) + 10), new int[] {
      }, out33);
      v33 = ((String)((String)out33[0]));

      String v34;
      Object[] out34 = new Object[1];
      decodeInts((TextUtils.getOffsetBefore("", 0) + 17), new int[] {
      }, out34);
      v34 = ((String)((String)out34[0]));

      String v35;
      Object[] out35 = new Object[1];
      decodeInts((TextUtils.indexOf("", "", 0) + 8), new int[] {
      }, out35);
      v35 = ((String)((String)out35[0]));

      String v36;
      Object[] out36 = new Object[1];
      decodeInts(((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 13), new int[] {
      }, out36);
      v36 = ((String)((String)out36[0]));

      String v37;
      Object[] out37 = new Object[1];
      decodeChars(((char)TextUtils.indexOf("", "")), ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 93), (ExpandableListView.getPackedPositionChild(0L) + 12), out37);
      v37 = ((String)((String)out37[0]));

      String v38;
      Object[] out38 = new Object[1];
      decodeChars(((char)((ViewConfiguration.getDoubleTapTimeout() >> 16) + 19675)), ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 104), ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 3), out38);
      v38 = ((String)((String)out38[0]));

      String v39;
      Object[] out39 = new Object[1];
      decodeInts((7 - TextUtils.getCapsMode("", 0, 0)), new int[] {
      }, out39);
      v39 = ((String)((String)out39[0]));

      String v40;
      Object[] out40 = new Object[1];
      decodeChars(((char)(39447 - ImageFormat.getBitsPerPixel(0))), ((ViewConfiguration.getJumpTapTimeout() >> 16) + 107), (7 - KeyEvent.normalizeMetaState(0)), out40);
      v40 = ((String)((String)out40[0]));

      String v41;
      Object[] out41 = new Object[1];
      decodeInts((3 - Drawable.resolveOpacity(0, 0)), new int[] {
        -2123922893,
        -968391336
      }, out41);
      v41 = ((String)((String)out41[0]));

      String v42;
      Object[] out42 = new Object[1];
      decodeChars(((char)KeyEvent.getDeadChar(0, 0)), ((ViewConfiguration.getWindowTouchSlop() >> 8) + 114), (7 - Color.blue(0)), out42);
      v42 = ((String)((String)out42[0]));

      String v43;
      Object[] out43 = new Object[1];
      decodeInts((-16777211 - Color.rgb(0, 0, 0)), new int[] {
      }, out43);
      v43 = ((String)((String)out43[0]));

      String v44;
      Object[] out44 = new Object[1];
      decodeChars(((char)(ViewConfiguration.getEdgeSlop() >> 16)), (121 - (android.os.Process.myTid() >> 22)), (12 - Drawable.resolveOpacity(0, 0)), out44);
      v44 = ((String)((String)out44[0]));

      String v45;
      Object[] out45 = new Object[1];
      decodeChars(((char)(38773 - TextUtils.indexOf("", "", 0, 0))), (132 - ExpandableListView.getPackedPositionChild(0L)), (9 - (android.os.Process.getThreadPriority(0) + 20 >> 6)), out45);
      v45 = ((String)((String)out45[0]));

      float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
      String v46;
      Object[] out46 = new Object[1];
      decodeChars(((char)(61573 - (ViewConfiguration.getTouchSlop() >> 8))), (Color.red(0) + 142), ((complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 10), out46);
      v46 = ((String)((String)out46[0]));

      String v47;
      Object[] out47 = new Object[1];
      decodeChars(((char)(12137 - TextUtils.getCapsMode("", 0, 0))), (TextUtils.indexOf("", '0', 0, 0) + 153), (15 - TextUtils.getOffsetAfter("", 0)), out47);
      v47 = ((String)((String)out47[0]));

      String v48;
      Object[] out48 = new Object[1];
      decodeInts((1 - (ViewConfiguration.getWindowTouchSlop() >> 8)), new int[] {
        -211573030,
        146657280
      }, out48);
      v48 = ((String)((String)out48[0]));

      String v49;
      Object[] out49 = new Object[1];
      decodeInts((1 - Color.red(0)), new int[] {
        -1461574421,
        684892786
      }, out49);
      v49 = ((String)((String)out49[0]));

      String v50;
      Object[] out50 = new Object[1];
      decodeChars(((char)((ViewConfiguration.getLongPressTimeout() >> 16) + 16611)), (Color.red(0) + 167), (11 - (ViewConfiguration.getTapTimeout() >> 16)), out50);
      v50 = ((String)((String)out50[0]));

      // Slots are filled in an order different from the decoding order, so an entry's id cannot be
      // read off its v number. Change these assignments together with every caller's ids.
      table[0] = v33;
      table[1] = v12;
      table[2] = v11;
      table[3] = v43;
      table[4] = v17;
      table[5] = v9;
      table[6] = v4;
      table[7] = v45;
      table[8] = v19;
      table[9] = v23;
      table[10] = v38;
      table[11] = v18;
      table[12] = v7;
      table[13] = v36;
      table[14] = v31;
      table[15] = v32;
      table[16] = v41;
      table[17] = v28;
      table[18] = v15;
      table[19] = v8;
      table[20] = v2;
      table[21] = v37;
      table[22] = v0;
      table[23] = v42;
      table[24] = v50;
      table[25] = v13;
      table[26] = v26;
      table[27] = v5;
      table[28] = v6;
      table[29] = v49;
      table[30] = v3;
      table[31] = v1;
      table[32] = v20;
      table[33] = v29;
      table[34] = v21;
      table[35] = v35;
      table[36] = v34;
      table[37] = v46;
      table[38] = v44;
      table[39] = v25;
      table[40] = v22;
      table[41] = v10;
      table[42] = v16;
      table[43] = v30;
      table[44] = v47;
      table[45] = v27;
      table[46] = v40;
      table[47] = v39;
      table[48] = v48;
      table[49] = v24;
      table[50] = v14;
      // The last slot is set directly rather than decoded, so id 51 yields an empty string.
      table[51] = "";
    }

    // Published only after all 52 slots are set, so writeString never sees a partly filled table.
    strings = table;
  }

}
