/*
 * Adobe SDK start callback that reads the analytics configuration asset, parses it into a map and
 * passes it to MobileCore.updateConfiguration. The asset manager comes from invoking a method on
 * the application whose name decodeString produces. The stream and the steps inside decodeString
 * come from static methods on classes returned by ReflectionCache.loadClass. Each resolved Method
 * is cached in ReflectionCache.methods under a fixed integer key, so each lookup happens once per
 * process. Loading failures are logged under BankApplication's tag, while unexpected throwables
 * are rethrown unchecked through sneakyThrow.
 */
package app.core;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.adobe.marketing.mobile.AdobeCallback;
import com.adobe.marketing.mobile.MobileCore;
import com.dorrifen.banking.commons.CommonsRegistry;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.qualaro.bank.analytic.AnalyticKey;

final class StartupCallback implements AdobeCallback {

    /**
     * Byte source that decodeName walks through to build method names.
     */
    private static final byte[] NAME_BYTES = {};
    private static final int NAME_SEED;
    /**
     * counter is assigned only in the static initialiser, so call() always derives parity from the
     * same starting value.
     */
    private static int counter;
    private static int parity;
    /**
     * These three values are each combined with one fixed 64-bit mask when every output character
     * is produced.
     */
    private static long keyLong;
    private static int keyInt;
    private static char keyChar;
    /**
     * Used as the target of the reflective asset-manager call.
     */
    private BankApplication application;

    static {
        NAME_SEED = 96;
        counter = 0;
        parity = 1;
        keyLong = -2657803352896196800L;
        keyInt = -1547194560;
        keyChar = '\ub557';
    }

    // Decodes an obfuscated string into out[0]; each step is resolved reflectively and cached.
    private static void decodeString(char[] input, int offset, char[] key, char[] table, char mask, Object[] out) {
        try {
            // The state carries the loop index and a value that the reflective steps update
            // between iterations.
            CipherState state = new CipherState();
            int keyLength = key.length;
            char[] keyCopy = new char[keyLength];
            int tableLength = table.length;
            char[] tableCopy = new char[tableLength];
            // Working on copies keeps the mask and offset changes below out of the caller's
            // arrays.
            System.arraycopy(key, 0, keyCopy, 0, keyLength);
            System.arraycopy(table, 0, tableCopy, 0, tableLength);
            // These writes need at least one key char and three table chars, or an
            // ArrayIndexOutOfBoundsException is thrown.
            keyCopy[0] ^= mask;
            tableCopy[2] += (char) offset;
            int length = input.length;
            char[] output = new char[length];
            state.index = 0;
            // One output char is made for each input char, so an empty input yields an empty
            // string.
            while (state.index < length) {
                Throwable failure;
                step: {
                    int first;
                    int second;
                    try {
                        Object[] firstArgs = {state};
                        Object firstMethod = ReflectionCache.methods.get(771185399);
                        // On the first miss the class is loaded and the method looked up, then
                        // stored, so later iterations and calls reuse it.
                        if (firstMethod == null) {
                            firstMethod = ((Class) ReflectionCache.loadClass(
                                    (char) (40079 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)),
                                    TextUtils.getTrimmedLength("") + 5, TextUtils.indexOf("", "", 0) + 5))
                                    .getMethod("", Object.class);
                            ReflectionCache.methods.put(771185399, firstMethod);
                        }
                        first = (Integer) ((Method) firstMethod).invoke(null, firstArgs);
                        Object[] secondArgs = {state};
                        Object secondMethod = ReflectionCache.methods.get(-76029239);
                        if (secondMethod == null) {
                            char classKey = (char) (63333 - TextUtils.getOffsetBefore("", 0));
                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                            long uptimeMillis = SystemClock.uptimeMillis();
                            // Each ternary maps a value to its sign: -1, 0 or 1. For example, a
                            // positive uptime gives 6 - 1 = 5.
                            Class secondClass = (Class) ReflectionCache.loadClass(classKey,
                                    241 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                                    6 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            Object[] nameOut = new Object[1];
                            decodeName(zero, zeroCopy, (byte) zeroCopy, nameOut);
                            secondMethod = secondClass.getMethod((String) nameOut[0], Object.class);
                            ReflectionCache.methods.put(-76029239, secondMethod);
                        }
                        second = (Integer) ((Method) secondMethod).invoke(null, secondArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break step;
                    }
                    // The index modulo 4 selects the key char, so index 5 reads keyCopy[1]. The
                    // key must therefore hold at least four chars.
                    int keyPart = keyCopy[state.index % 4] * 32718;
                    char tablePart = tableCopy[first];
                    try {
                        Object[] args = new Object[3];
                        args[2] = (int) tablePart;
                        args[1] = keyPart;
                        args[0] = state;
                        Object method = ReflectionCache.methods.get(1534202081);
                        if (method == null) {
                            method = ((Class) ReflectionCache.loadClass((char) TextUtils.indexOf("", "", 0, 0),
                                    25 - KeyEvent.keyCodeFromString(""), View.MeasureSpec.getMode(0) + 5))
                                    .getMethod("", Object.class, int.class, int.class);
                            ReflectionCache.methods.put(1534202081, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break step;
                    }
                    int mixedKey = keyCopy[second] * 32718;
                    char mixedTable = tableCopy[first];
                    char charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = (int) mixedTable;
                        args[0] = mixedKey;
                        Object method = ReflectionCache.methods.get(-284035765);
                        if (method == null) {
                            Class mixClass = (Class) ReflectionCache.loadClass(
                                    (char) (41218 - KeyEvent.keyCodeFromString("")),
                                    315 - (ViewConfiguration.getScrollDefaultDelay() >> 16), 5 - Color.green(0));
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            Object[] nameOut = new Object[1];
                            decodeName(zero, zeroCopy, (byte) (zeroCopy + 1), nameOut);
                            method = mixClass.getMethod((String) nameOut[0], int.class, int.class);
                            ReflectionCache.methods.put(-284035765, method);
                        }
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break step;
                    }
                    // Writing the mixed char and the state's value back into slots chosen by
                    // second changes the key and table that later iterations read.
                    tableCopy[second] = charValue;
                    keyCopy[second] = state.value;
                    int position = state.index;
                    char inputChar = input[state.index];
                    // Each output char is the XOR of the updated key char, the input char and
                    // three static terms, each XORed with the same mask. The char cast keeps the
                    // low 16 bits.
                    output[position] = (char) (int) (keyCopy[second] ^ inputChar ^ (StartupCallback.keyLong ^ 0xdb1d95eea3c7af40L)
                            ^ (int) (StartupCallback.keyInt ^ 0xdb1d95eea3c7af40L) ^ (char) (int) (keyChar ^ 0xdb1d95eea3c7af40L));
                    state.index++;
                    continue;
                }
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // The result is published only after every char has been produced.
            out[0] = new String(output);
        } catch (Throwable undeclared) {
            // Checked throwables are rethrown unchanged without being declared.
            throw sneakyThrow(undeclared);
        }
    }

    StartupCallback(BankApplication bankApplication) {
        this.application = bankApplication;
    }

    // Loads the analytics configuration from the app's assets and hands it to the Adobe SDK.
    @Override
    public final void call(Object result) {
        try {
            int unused = 2 % 2;
            Exception failure;
            // Every failure sets failure and breaks out of the labelled block to the logging code.
            // The success path returns from inside the block.
            load: {
                JsonMapper mapper;
                BankApplication app;
                try {
                    mapper = new JsonMapperBuilder().build();
                    app = this.application;
                } catch (Exception e) {
                    failure = e;
                    break load;
                }
                // Since counter stays 0, parity becomes 23 here and 41 after loading.
                int next = counter + 23;
                parity = next % 128;
                int nextParity = next % 2;
                AssetManager manager;
                try {
                    char[] input = {};
                    // The thread id is shifted right by 22, so thread ids below 4194304 leave the
                    // offset at -1922535688.
                    int offset = -1922535688 - (android.os.Process.myTid() >> 22);
                    char[] key = {};
                    char[] table = {};
                    char mask = (char) Gravity.getAbsoluteGravity(0, 0);
                    Object[] out = new Object[1];
                    decodeString(input, offset, key, table, mask, out);
                    // Null parameter types select the no-argument method, which is invoked on the
                    // application; its result is cast to AssetManager.
                    manager = (AssetManager) BankApplication.class.getMethod((String) out[0], null).invoke(app, null);
                } catch (Throwable e) {
                    // An invocation failure is unwrapped to its cause. Causes that are not
                    // Exceptions escape this catch and reach the outer handler.
                    try {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    } catch (Exception e2) {
                        failure = e2;
                        break load;
                    }
                }
                try {
                    String configFileName = AnalyticKey.getConfigFileName();
                    InputStream stream;
                    try {
                        Object[] args = {manager, configFileName};
                        Object method = ReflectionCache.methods.get(-704273929);
                        if (method == null) {
                            // convertQuartSecToDecDegrees(0) returns 0.0, so both ternaries give
                            // 0, making the class key 10507 and the last argument 5.
                            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            char classKey = (char) (10507 - (degrees > 0.0 ? 1
                                    : degrees == 0.0 ? 0 : -1));
                            int classOffset = ViewConfiguration.getLongPressTimeout() >> 16;
                            double degreesAgain = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            method = ((Class) ReflectionCache.loadClass(classKey, classOffset,
                                    (degreesAgain > 0.0 ? 1
                                    : degreesAgain == 0.0 ? 0 : -1) + 5))
                                    .getMethod("", AssetManager.class, String.class);
                            ReflectionCache.methods.put(-704273929, method);
                        }
                        // The static method receives the asset manager and the file name and
                        // returns the stream that the mapper reads.
                        stream = (InputStream) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // The whole JSON document becomes a HashMap that replaces the SDK's
                    // configuration.
                    MobileCore.updateConfiguration(mapper.read(stream, HashMap.class));
                } catch (Exception e) {
                    failure = e;
                    break load;
                }
                int after = counter + 41;
                parity = after % 128;
                int afterParity = after % 2;
                return;
            }
            // Reached only through break load, so a bad or missing asset is logged and does not
            // abort app startup.
            String tag = BankApplication.TAG;
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.error(tag, failure);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Builds a string of length*2+1 bytes: the first byte is 121 - start*2, and each later byte
     * adds the next NAME_BYTES entry, starting after index 3 - offset*4. With length 1, for
     * example, three bytes are produced. Each byte becomes one char in the result.
     */
    private static void decodeName(byte length, short offset, short start, Object[] out) {
        byte[] source = NAME_BYTES;
        int last = length * 2;
        int current = 121 - start * 2;
        int position = 3 - offset * 4;
        byte[] result = new byte[last + 1];
        int index = -1;
        // With no source table, the first byte is derived from the position and the length
        // instead.
        if (source == null) {
            current = position + last;
        }
        while (true) {
            index++;
            result[index] = (byte) current;
            position++;
            if (index == last) {
                out[0] = new String(result, 0);
                return;
            }
            current += source[position];
        }
    }

    /**
     * The unchecked cast to T lets a checked throwable be thrown without a throws clause. The
     * RuntimeException return type lets callers write throw sneakyThrow(...) so the compiler sees
     * the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
