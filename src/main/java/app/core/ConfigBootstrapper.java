/*
 * Loads a key-value configuration into a ConfigMap from one of three XML sources and keeps the
 * last good copy on disk. load runs synchronously: it prefers the file saved in the app's files
 * directory, falls back to the bundled asset opened through openAssetConfig, and logs a warning if
 * both fail. attachListener hands a RemoteConfigTask to a background executor, which downloads a
 * newer file into the cache directory, parses it and reports the outcome to a listener. All three
 * paths meet in parseConfigStream, which parses into a temporary map, copies the values into the
 * caller's map and rewrites the saved file with the same bytes, so the last source that parsed
 * becomes the file read at the next start.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dorrifen.banking.android.commons.preferences.Keys;
import com.dorrifen.banking.android.commons.util.NetworkCheck;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.config.ConfigDefaultHandler;
import com.dorrifen.banking.commons.config.event.ConfigRemoteStatus;
import com.dorrifen.banking.commons.http.HttpClientException;
import com.dorrifen.banking.commons.http.HttpRequest;
import com.dorrifen.banking.commons.http.HttpStatus;
import com.dorrifen.banking.commons.store.Key;
import com.dorrifen.banking.services.ServiceLocator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.banksa.bank.R;
import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.xml.sax.SAXException;

/**
 * Configuration provider that loads the local configuration and fetches remote updates.
 */
public final class ConfigBootstrapper extends ConfigStore {

    /**
     * Tag passed to every log call in this class, including those made by the inner task.
     */
    private static final String logTag = "SBGConfigProvider";

    private static final byte[] scrambleTable = {};
    private static final int scrambleKey = 148;
    /**
     * opIndex is read by openAssetConfig to pick a branch, and opCounter is overwritten there.
     */
    private static int opIndex = 0;
    private static int opCounter = 1;
    /**
     * These three values enter every character produced by decodeString. As initialized,
     * xorKeyLong equals the constant it is XORed with there, so that term is zero.
     */
    private static long xorKeyLong = 0xDB1D95EEA3C7AF40L;
    private static int xorKeyInt = 0xa3c7af40;
    private static char xorKeyChar = '\u042f';
    /**
     * Set once by the constructor. It supplies the files and cache directories, string resources,
     * the asset manager and the context for the network check.
     */
    private Application application;

    public ConfigBootstrapper(Application application) {
        this.application = application;
    }

    /**
     * Loads the initial configuration from the saved file or from the bundled asset.
     */
    @Override
    public void load(ConfigMap config) {
        // Stays false on the first run and whenever the saved file is missing or fails to parse,
        // which sends control to the bundled asset below.
        boolean configLoaded = false;
        // Check that the first attempt to create the local config has been executed
        if (PreferencesHolder.store == null) {
            // Registry lookups here and throughout are lazy: each holder field is filled on first
            // use and reused afterwards.
            PreferencesHolder.store = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        // First run, when the flag is absent and defaults to false: the saved file for every
        // EnvironmentConfig value is deleted, so a file left from an earlier install or
        // environment is never read. The flag is then set so later starts take the else branch.
        if (!PreferencesHolder.store.getBoolean(DefaultSharedPrefConstants.KEY_INIT_LOCAL_CONFIG_FIRST_TIME,
                                                false)) {

            // When there is no preference reference to the local configuration, clean up possible
            // stored configuration files names and create the reference
            for (EnvironmentConfig envConfig : EnvironmentConfig.values()) {
                //noinspection ResultOfMethodCallIgnored
                new File(application.getFilesDir(), envConfig.getConfigFile()).delete();
            }
            if (PreferencesHolder.store == null) {
                PreferencesHolder.store = CommonsRegistry.INSTANCE.lookup(Preferences.class);
            }
            // configLoaded stays false after this branch, so the first run always parses the
            // asset, and parseConfigStream then saves it as the file that later starts read.
            PreferencesHolder.store.putBoolean(DefaultSharedPrefConstants.KEY_INIT_LOCAL_CONFIG_FIRST_TIME,
                                               true);
        } else {

            // Otherwise check it the user is using a dynamically downloaded configuration
            File savedConfigurationFile = new File(application.getFilesDir(),
                                                   ConfigFileNames.getConfigFileName());
            // Checking exists and canRead avoids an exception for a missing file. A file that is
            // present but malformed still falls through to the asset, because loadPreviousConfig
            // then returns false.
            if (savedConfigurationFile.exists() && savedConfigurationFile.canRead()) {
                loadPreviousConfig(config);
                if (LoggerHolder.GLOBAL_LOGGER == null) {
                    LoggerHolder.GLOBAL_LOGGER = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.GLOBAL_LOGGER.debug(logTag, "parsing from local file");
                // The result of this call decides whether the asset fallback below runs.
                configLoaded = loadPreviousConfig(config);
            }
        }

        // At this point, if the user haven't a valid configuration, the base one should should
        // be loaded
        if (!configLoaded) {
            if (LoggerHolder.GLOBAL_LOGGER == null) {
                LoggerHolder.GLOBAL_LOGGER = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.GLOBAL_LOGGER.debug(logTag, "parsing from file inside assets folder");
            // Try to load the base config
            configLoaded = loadDefaultConfig(config);
        }

        // Reached only when both the saved file and the asset failed. config keeps whatever it
        // held before load was called, because parsing fills a temporary map first.
        if (!configLoaded) {
            if (LoggerHolder.GLOBAL_LOGGER == null) {
                LoggerHolder.GLOBAL_LOGGER = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.GLOBAL_LOGGER.warn(logTag, "Unable to load initial config file.");
        }
    }

    // Decodes a protected string through a chain of reflective cipher steps.
    private static void decodeString(char[] input, int shift, char[] keyChars, char[] tableChars,
                                     char mask, Object[] result) {
        // Produces result[0] one char at a time. keyChars and tableChars are copied first so the
        // mixing steps never change the caller's arrays; mask alters the first key and shift is
        // added to table[2]. Each round gets two indices from reflectively resolved static methods
        // fed the shared CipherState, runs a third method that updates the state, mixes one table
        // entry, stores state.value as a key and XORs the input char with that key.
        try {
            CipherState state = new CipherState();
            int keyLength = keyChars.length;
            char[] keys = new char[keyLength];
            int tableLength = tableChars.length;
            char[] table = new char[tableLength];
            System.arraycopy(keyChars, 0, keys, 0, keyLength);
            System.arraycopy(tableChars, 0, table, 0, tableLength);
            keys[0] ^= mask;
            table[2] += (char) shift;
            int length = input.length;
            char[] output = new char[length];
            state.index = 0;
            while (state.index < length) {
                int tableIndex;
                int keyIndex;
                try {
                    Object[] args = {state};
                    // Each resolved Method is cached in ReflectionCache.methods under a fixed
                    // integer id, so class loading and lookup happen only on the first call for
                    // that id; later calls reuse the cached Method.
                    Object method = ReflectionCache.methods.get(771185399);
                    if (method == null) {
                        method = ((Class) ReflectionCache.loadClass((char) (40079 - TextUtils.getTrimmedLength("")),
                                5 - (ViewConfiguration.getEdgeSlop() >> 16), 5 - KeyEvent.normalizeMetaState(0)))
                                .getMethod("", Object.class);
                        ReflectionCache.methods.put(771185399, method);
                    }
                    // The invoked methods read the state and return indices into table and keys.
                    // An index outside those arrays throws ArrayIndexOutOfBoundsException, which
                    // leaves through the outer catch.
                    tableIndex = (Integer) ((Method) method).invoke(null, args);
                    Object[] nextArgs = {state};
                    Object nextMethod = ReflectionCache.methods.get(-76029239);
                    if (nextMethod == null) {
                        Class targetClass = (Class) ReflectionCache.loadClass((char) (Color.argb(0, 0, 0, 0) + 63333),
                                TextUtils.lastIndexOf("", '0', 0) + 241, 4 - TextUtils.lastIndexOf("", '0'));
                        byte base = (byte) 0;
                        byte offset = base;
                        Object[] methodName = new Object[1];
                        decodeName(base, offset, offset, methodName);
                        nextMethod = targetClass.getMethod((String) methodName[0], Object.class);
                        ReflectionCache.methods.put(-76029239, nextMethod);
                    }
                    keyIndex = (Integer) ((Method) nextMethod).invoke(null, nextArgs);
                } catch (Throwable t) {
                    if (t.getCause() == null) {
                        throw t;
                    }
                    throw t.getCause();
                }
                // index modulo 4 reads keys[0] to keys[3] in turn as the loop advances, so
                // keyChars must have at least as many entries as the smaller of 4 and the input
                // length.
                int scaledKey = keys[state.index % 4] * 32718;
                char tableChar = table[tableIndex];
                try {
                    Object[] args = new Object[3];
                    args[2] = (int) tableChar;
                    args[1] = scaledKey;
                    args[0] = state;
                    Object method = ReflectionCache.methods.get(1534202081);
                    if (method == null) {
                        char classKey = (char) Color.blue(0);
                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                        method = ((Class) ReflectionCache.loadClass(classKey,
                                26 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                5 - TextUtils.getCapsMode("", 0, 0)))
                                .getMethod("", Object.class, int.class, int.class);
                        ReflectionCache.methods.put(1534202081, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    if (t.getCause() == null) {
                        throw t;
                    }
                    throw t.getCause();
                }
                int scaledTableKey = keys[keyIndex] * 32718;
                char currentTableChar = table[tableIndex];
                char mixedChar;
                try {
                    Object[] args = new Object[2];
                    args[1] = (int) currentTableChar;
                    args[0] = scaledTableKey;
                    Object method = ReflectionCache.methods.get(-284035765);
                    if (method == null) {
                        Class targetClass = (Class) ReflectionCache.loadClass(
                                (char) (41218 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)),
                                315 - View.MeasureSpec.getMode(0), Drawable.resolveOpacity(0, 0) + 5);
                        byte base = (byte) 0;
                        byte offset = (byte) (base + 1);
                        Object[] methodName = new Object[1];
                        decodeName(base, offset, (byte) (offset - 1), methodName);
                        method = targetClass.getMethod((String) methodName[0], int.class, int.class);
                        ReflectionCache.methods.put(-284035765, method);
                    }
                    mixedChar = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    if (t.getCause() == null) {
                        throw t;
                    }
                    throw t.getCause();
                }
                // The mixed char replaces a table slot, and state.value, as left by the method
                // invoked above, becomes the key at the same index. Later rounds therefore depend
                // on earlier ones, so no character can be produced independently of those before
                // it.
                table[keyIndex] = mixedChar;
                keys[keyIndex] = state.value;
                int position = state.index;
                char current = input[state.index];
                // The input char is XORed with the new key and with three terms built from the
                // static fields. As initialized the long term is 0, and the int term is 0 as well:
                // xorKeyInt sign-extends to a long whose low 32 bits match the constant. Only the
                // char term adds a non-zero value. The result is cut to its low 16 bits.
                output[position] = (char) (int) (keys[keyIndex] ^ current ^ (xorKeyLong ^ 0xdb1d95eea3c7af40L)
                        ^ (int) (xorKeyInt ^ 0xdb1d95eea3c7af40L) ^ (char) (int) (xorKeyChar ^ 0xdb1d95eea3c7af40L));
                state.index++;
            }
            result[0] = new String(output);
        } catch (Throwable t) {
            // Any failure, checked or unchecked, leaves through sneakyThrow without being wrapped.
            throw sneakyThrow(t);
        }
    }

    /**
     * Fetches the remote config in the background and reports the result to the listener.
     *
     * @param listener result listener
     */
    @Override
    public void attachListener(final ConfigMap config, ConfigRemoteStatusListener listener) {

        // Returns at once. The task runs on the shared parallel executor, and the listener is
        // called from that thread. The Future returned by submit is not kept, so callers learn the
        // outcome only through the listener.
        ServiceLocator.INSTANCE.getParallelExecutorService()
                      .submit(new RemoteConfigTask(config, listener));
    }

    /**
     * Reads the file saved by parseConfigStream in the files directory. A missing file raises
     * FileNotFoundException, an IOException, which is logged and yields false so that load falls
     * back to the asset.
     */
    private boolean loadPreviousConfig(ConfigMap config) {

        InputStream config_input = null;
        try {
            config_input = new FileInputStream(new File(application.getFilesDir(),
                                                        ConfigFileNames.getConfigFileName()));
            return parseConfigStream(config_input, config);
        } catch (IOException | NullPointerException ex) {
            if (LoggerHolder.GLOBAL_LOGGER == null) {
                LoggerHolder.GLOBAL_LOGGER = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.GLOBAL_LOGGER.warn(logTag, "Previous config does not exist, loading default.", ex);
        } finally {
            // Runs on every exit path. The stream may already have been closed by
            // parseConfigStream.
            Closer.closeQuietly(config_input);
        }
        return false;
    }

    /**
     * Opens the bundled config asset named by ConfigFileNames.getConfigFileName(). Both branches
     * do the same work. First a method whose name is built by decodeString is looked up on
     * Application and invoked to get the AssetManager. Then a cached static method is called with
     * that manager and the file name, and its result is returned as the stream.
     */
    private InputStream openAssetConfig() throws IOException {
        try {
            Application app = this.application;
            int counter = opIndex;
            int firstStep = counter + 55;
            opCounter = firstStep % 128;
            int secondStep = counter + 69;
            opCounter = secondStep % 128;
            // With opIndex at 0 as initialized, secondStep is 0 + 69 = 69, which is odd, so the
            // else branch runs and opCounter is left at 69.
            if (secondStep % 2 == 0) {
                Class param[] = null;
                AssetManager assetManager;

                try {
                    Object[] methodName = new Object[1];
                    decodeString(new char[] {}, 535211913 >> Color.alpha(0), new char[] {}, new char[] {},
                                 (char) (ViewConfiguration.getKeyRepeatDelay() - 72), methodName);
                    // A null parameter array makes getMethod resolve a no-argument method, and
                    // invoke with a null argument array likewise passes no arguments.
                    Method method = Application.class.getMethod((String) methodName[0], param);
                    assetManager = (AssetManager) method
                            .invoke(app, null);
                } catch (Throwable t) {
                    if (t.getCause() == null) {
                        throw t;
                    }
                    throw t.getCause();
                }
                String configFileName = ConfigFileNames.getConfigFileName();
                try {
                    Object[] args = {assetManager, configFileName};
                    // Both branches share this cache id, so whichever branch runs first fills it
                    // for the other.
                    Object openMethod = ReflectionCache.methods.get(-704273929);
                    if (openMethod == null) {
                        openMethod = ((Class) ReflectionCache.loadClass((char) (10507 - KeyEvent.keyCodeFromString("")),
                                TextUtils.getTrimmedLength(""), (byte) KeyEvent.getModifierMetaStateMask() + 6))
                                .getMethod("", AssetManager.class, String.class);
                        ReflectionCache.methods.put(-704273929, openMethod);
                    }
                    return (InputStream) ((Method) openMethod).invoke(null, args);
                } catch (Throwable t) {
                    if (t.getCause() == null) {
                        throw t;
                    }
                    throw t.getCause();
                }
            } else {
                Class param[] = null;
                AssetManager assetManager;
                try {
                    Object[] methodName = new Object[1];
                    decodeString(new char[] {}, 535211913 - Color.alpha(0), new char[] {}, new char[] {},
                                 (char) (ViewConfiguration.getKeyRepeatDelay() >> 16), methodName);
                    Method method = Application.class.getMethod((String) methodName[0], param);
                    assetManager = (AssetManager) method
                            .invoke(app, null);
                } catch (Throwable t) {
                    if (t.getCause() == null) {
                        throw t;
                    }
                    throw t.getCause();
                }
                String configFileName = ConfigFileNames.getConfigFileName();
                try {
                    Object[] args = {assetManager, configFileName};
                    Object openMethod = ReflectionCache.methods.get(-704273929);
                    if (openMethod == null) {
                        char classKey = (char) ((ViewConfiguration.getTapTimeout() >> 16) + 10507);
                        int capsMode = TextUtils.getCapsMode("", 0, 0);
                        float complexToFloat = TypedValue.complexToFloat(0);
                        openMethod = ((Class) ReflectionCache.loadClass(classKey, capsMode,
                                5 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)))
                                .getMethod("", AssetManager.class, String.class);
                        ReflectionCache.methods.put(-704273929, openMethod);
                    }
                    return (InputStream) ((Method) openMethod).invoke(null, args);
                } catch (Throwable t) {
                    if (t.getCause() == null) {
                        throw t;
                    }
                    throw t.getCause();
                }
            }
        } catch (Throwable t) {
            // An IOException from opening the asset leaves unwrapped, which lets loadDefaultConfig
            // catch it as declared.
            throw sneakyThrow(t);
        }
    }

    /**
     * Loads the configuration stored on the application assets folder.
     * @param config map to load the parameters.
     * @return true iff the configuration is loaded properly.
     */
    private boolean loadDefaultConfig(ConfigMap config) {
        // A missing asset shows up as an IOException from openAssetConfig and is logged as an
        // error. A present but empty or malformed asset makes parseConfigStream return false
        // instead.
        InputStream assetConfig = null;
        try {
            assetConfig = openAssetConfig();
            return parseConfigStream(assetConfig, config);
        } catch (IOException ex) {
            if (LoggerHolder.GLOBAL_LOGGER == null) {
                LoggerHolder.GLOBAL_LOGGER = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.GLOBAL_LOGGER.error(logTag, "Default config file not found in assets folder.", ex);
        } finally {
            Closer.closeQuietly(assetConfig);
        }
        return false;
    }

    /**
     * Create temporal config file in the app's cache dir
     *
     * @return temporal config {@link File}
     */
    private File createTempConfigFile() {
        // createTempFile picks a unique config_*.tmp name in the cache directory. On failure this
        // returns null, which fetchRemoteFile treats as nothing downloaded. RemoteConfigTask.call
        // deletes the file after parsing.
        File tempFile = null;
        try {
            // create temporary file for moving downloaded config to
            tempFile = File.createTempFile("config_",
                                           ".tmp",
                                           application.getCacheDir());
        } catch (IOException ex) {
            if (LoggerHolder.GLOBAL_LOGGER == null) {
                LoggerHolder.GLOBAL_LOGGER = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.GLOBAL_LOGGER.warn(logTag, "Failed to create temporary config file", ex);
        }
        return tempFile;
    }

    private boolean loadConfigFile(File configFile, ConfigMap config) {
        // Null means nothing was downloaded, including a Not Modified reply, so call reports
        // IGNORED.
        if (null == configFile) {
            if (LoggerHolder.GLOBAL_LOGGER == null) {
                LoggerHolder.GLOBAL_LOGGER = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.GLOBAL_LOGGER.warn(logTag, "Config temp file is null");
            return false;
        }
        InputStream configInputStream = null;
        try {
            configInputStream = new FileInputStream(configFile);
            return parseConfigStream(configInputStream, config);
        } catch (FileNotFoundException e) {
            if (LoggerHolder.GLOBAL_LOGGER == null) {
                LoggerHolder.GLOBAL_LOGGER = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.GLOBAL_LOGGER.warn(logTag, "Config temp file could not be opened", e);
            return false;
        } finally {
            Closer.closeQuietly(configInputStream);
        }
    }

    /**
     * Returns true when the stream yields at least one byte and SAX parsing succeeds, even if no
     * values were found. Null arguments, an empty stream, or a read or parse error give false. The
     * whole stream is buffered first so that the same bytes can be parsed and then written out
     * unchanged.
     */
    private boolean parseConfigStream(InputStream configStream, ConfigMap outputConfig) {
        if (null != configStream && null != outputConfig) {
            try {
                // Parsing into a fresh map leaves outputConfig unchanged if the parser throws
                // partway through.
                final ConfigMap tempConfig = new ConfigMap();
                final byte[] configBuffer = readAllBytes(configStream);
                if (configBuffer != null && configBuffer.length > 0) {
                    final SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();

                    // Disable loading external XML entities
                    saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities",
                                                false);
                    saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities",
                                                false);

                    final SAXParser parser = saxParserFactory.newSAXParser();

                    parser.parse(new ByteArrayInputStream(configBuffer),
                                 new ConfigDefaultHandler(tempConfig));

                    // An empty result leaves both outputConfig and the saved file untouched, but
                    // the method still returns true.
                    if (!tempConfig.values.isEmpty()) {
                        // The old map is replaced wholesale with a copy of the parsed values. A
                        // null values map in outputConfig is left null.
                        if (null != outputConfig.values) {
                            outputConfig.values = new HashMap<>(tempConfig.values);
                        }

                        // persist the parsed config to the local config file
                        OutputStream outputStream = null;
                        try {
                            // Overwrites the saved file with the exact bytes just parsed, so the
                            // next load reads the same config without the network or the asset. A
                            // write failure is only logged and does not change the true result.
                            final File savedConfigFile = new File(application.getFilesDir(),
                                                                  ConfigFileNames.getConfigFileName());
                            if (savedConfigFile.exists()
                                    || savedConfigFile.createNewFile()) {
                                outputStream = new FileOutputStream(savedConfigFile);
                                // persist new config
                                outputStream.write(configBuffer, 0, configBuffer.length);
                            }
                        } catch (IOException ioEx) {
                            String message = ioEx.getMessage();
                            if (LoggerHolder.GLOBAL_LOGGER == null) {
                                LoggerHolder.GLOBAL_LOGGER = CommonsRegistry.INSTANCE.lookup(Logger.class);
                            }
                            LoggerHolder.GLOBAL_LOGGER.warn(logTag, message, ioEx);
                        } finally {
                            Closer.closeQuietly(outputStream);
                        }
                    }
                    return true;
                }
            } catch (IOException | ParserConfigurationException | SAXException ex) {
                if (LoggerHolder.GLOBAL_LOGGER == null) {
                    LoggerHolder.GLOBAL_LOGGER = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.GLOBAL_LOGGER.error(logTag, ex);

            } finally {
                // The input stream is closed here on every path, so callers cannot reuse it after
                // this call.
                Closer.closeQuietly(configStream);
            }
        }
        return false;
    }

    /**
     * Read all the bytes from an {@link InputStream}.
     *
     * @param source the {@link InputStream} to read all the bytes from
     * @return an array of the bytes read from the stream, or null if reading fails
     */
    private static byte[] readAllBytes(InputStream source) {
        // Copies the stream in 1024-byte chunks until read returns -1; for example, a 2500-byte
        // file might arrive as 1024, 1024 and 452 bytes. After an IOException it returns null,
        // which parseConfigStream treats like an empty stream. The source is not closed here.
        ByteArrayOutputStream buffer = null;
        try {
            buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            int n;
            while ((n = source.read(chunk, 0, chunk.length)) != -1) {   // read bytes into chunk
                buffer.write(chunk, 0, n);                       // write bytes chunk[0..n)
            }
            buffer.flush();
            return buffer.toByteArray();
        } catch (IOException e) {
            if (LoggerHolder.GLOBAL_LOGGER == null) {
                LoggerHolder.GLOBAL_LOGGER = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.GLOBAL_LOGGER.warn(logTag,
                                            "Exception while generating byte array buffer from input stream. ",
                                            e);
        } finally {
            Closer.closeQuietly(buffer);
        }
        return null;
    }

    // Builds a reflective method name from the scramble table.
    private static void decodeName(short length, byte base, int offset, Object[] result) {
        // Builds length*2+1 bytes. The first byte is derived from base, and each later byte
        // subtracts the next scrambleTable entry, starting at index offset*3+4. Both calls in
        // decodeString pass a length of 0, so one byte is written and the table is never read.
        int index = offset * 3 + 4;
        int size = length * 2 + 1;
        int value = 121 - base * 2;
        byte[] table = scrambleTable;
        byte[] bytes = new byte[size];
        int position = 0;
        if (table == null) {
            value = index + -value;
            index++;
        }
        while (true) {
            int next = position + 1;
            bytes[position] = (byte) value;
            if (next == size) {
                // With a high byte of 0, this String constructor maps each byte to the char of its
                // unsigned value.
                result[0] = new String(bytes, 0);
                return;
            }
            value += -table[index];
            index++;
            position = next;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Performs one remote refresh. call checks the network, fetchRemoteFile downloads into a temp
     * file using the stored If-Modified-Since time, the outer loadConfigFile parses and persists
     * the result, and the listener receives FAILED, UPDATED or IGNORED.
     */
    final class RemoteConfigTask implements Callable {
        /**
         * Holds the enclosing instance explicitly for access to application and loadConfigFile.
         */
        private ConfigBootstrapper owner = ConfigBootstrapper.this;
        private ConfigMap config;
        private ConfigRemoteStatusListener callback;

        public RemoteConfigTask(ConfigMap config, ConfigRemoteStatusListener callback) {
            this.config = config;
            this.callback = callback;
        }

        /**
         * Request remote config file from the server
         *
         * @param lastModifiedTime time of the last update, sent as "If-Modified-Since"
         * @return the downloaded temporary config file, or null if nothing was downloaded
         */
        private File fetchRemoteFile(String lastModifiedTime) {
            // The URL is the base resource, then the environment, "/", the brand_package resource
            // and ".xml". For base B, environment E and package P that gives B E/P.xml. No
            // separator is added after the base, so the base resource must end with one if a
            // separator is needed.
            final Context applicationContext = owner.application;

            final String configUrl;

            final StringBuilder configUrlBuilder = new StringBuilder();

            if (AppContextProvider.instance().isProduction()) {
                configUrlBuilder.append(applicationContext.getString(R.string.CONFIG_URL));
            } else {
                configUrlBuilder.append(applicationContext.getString(R.string.TEST_CONFIG_URL));
            }

            if (ConfigHolder2.provider == null) {
                ConfigHolder2.provider = CommonsRegistry.INSTANCE.lookup(EnvironmentProvider.class);
            }
            configUrlBuilder.append(ConfigHolder2.provider.getEnvironment())
                            .append("/")
                            .append(applicationContext.getString(R.string.brand_package))
                            .append(".xml");

            configUrl = configUrlBuilder.toString();

            final URI configUri = URI.create(configUrl);

            final HttpRequest.Builder requestBuilder = new HttpRequest.Builder(configUri);
            requestBuilder.method = HttpRequest.Builder.HttpRequestMethod.GET;
            // Request headers come from the provider registered for SessionData.
            requestBuilder.headerProvider = Headers2.headersFor(SessionData.class);
            requestBuilder.readTimeout = DEFAULT_TIMEOUT;
            // Both the connect and read timeouts are DEFAULT_TIMEOUT, 30000 ms.
            requestBuilder.connectTimeout = DEFAULT_TIMEOUT;

            if (LoggerHolder.GLOBAL_LOGGER == null) {
                LoggerHolder.GLOBAL_LOGGER = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.GLOBAL_LOGGER.info(logTag,
                                            new StringBuilder("Fetching remote config from: ").append(
                                                    configUri.toString()).toString());

            // A null or empty timestamp, as on the first refresh, sends an unconditional request,
            // so the server returns the full file.
            if (lastModifiedTime != null && !lastModifiedTime.isEmpty()) {

                // if we send "If-Modified-Since", the server will check latest modified date
                // for config file. It will respond with "Not Modified" if config file was not changed
                requestBuilder.headers.put("If-Modified-Since", lastModifiedTime);
            }

            final HttpRequest request = requestBuilder.build();

            File tempFile = null;
            HttpConnection connection = null;
            Source source = null;
            BufferedSink sink = null;

            try {
                // Do request to the server
                connection = ClientFactoryBase.getFactory().getClient()
                                              .execute(request);

                // Save file to the disk
                if (connection.getStatus() != HttpStatus.NOT_MODIFIED) {

                    tempFile = createTempConfigFile();
                    if (tempFile == null) {
                        return null;
                    }

                    source = Okio.source(connection.openStream());
                    sink = Okio.buffer(Okio.sink(tempFile));

                    //save config file temporary to disk
                    sink.writeAll(source);

                    // The finally block runs before the caller receives the file, and closing the
                    // buffered sink there flushes any remaining bytes, so the file is complete
                    // when it is returned.
                    return tempFile;
                }

            } catch (HttpClientException | IOException ex) {
                if (LoggerHolder.GLOBAL_LOGGER == null) {
                    LoggerHolder.GLOBAL_LOGGER = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.GLOBAL_LOGGER.warn(logTag,
                                                "Failed while requesting remote config file",
                                                ex);
                // tempFile is non-null here only when the failure came after the file was created;
                // the partly written file is removed.
                if (tempFile != null) {
                    tempFile.delete();
                }
            } finally {
                Closer.closeQuietly(source);
                Closer.closeConnection(connection);
                Closer.closeQuietly(sink);
            }

            // Reached after a Not Modified reply or after a caught failure.
            return null;
        }

        @Override
        public Object call() {

            // Without a network connection, report the update as failed
            if (!NetworkCheck.isNetworkAvailable(owner.application)) {
                callback.onStatusChanged(ConfigRemoteStatus.FAILED);
                return null;
            }

            // Update the config with remote values
            ConfigRemoteStatus status;
            // Update the configuration file if needed
            if (PreferencesHolder.store == null) {
                PreferencesHolder.store = CommonsRegistry.INSTANCE.lookup(Preferences.class);
            }
            // Sends the timestamp stored after the last successful refresh, or null if there has
            // been none.
            File fetchedConfigFile = fetchRemoteFile(
                    PreferencesHolder.store.getStringOrDefault((Key) Keys.LAST_UPDATE_KEY, (String) null));

            // loadConfigFile returns false for a null file, meaning Not Modified or a failed
            // download, and for a body that cannot be parsed. Both cases end as IGNORED.
            if (owner.loadConfigFile(fetchedConfigFile, config)) {
                if (fetchedConfigFile != null) {
                    // parseConfigStream has already copied the bytes into the saved file, so the
                    // temp copy is no longer needed.
                    fetchedConfigFile.delete();
                }
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                // Formats the device's current time in GMT as an HTTP date. Locale.US keeps
                // English day and month names whatever the device locale, as the If-Modified-Since
                // header expects. The stored value is the time of the successful parse, not the
                // server's modification time.
                SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                String lastModifiedTime = dateFormat.format(calendar.getTime());

                // save the update time
                if (PreferencesHolder.store == null) {
                    PreferencesHolder.store = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                }
                PreferencesHolder.store.putString(Keys.LAST_UPDATE_KEY, lastModifiedTime);

                status = ConfigRemoteStatus.UPDATED;
            } else {
                if (fetchedConfigFile != null) {
                    fetchedConfigFile.delete();
                }
                status = ConfigRemoteStatus.IGNORED;
            }

            callback.onStatusChanged(status);

            // Returns the same map that was passed in. attachListener discards the Future, so this
            // value goes unused there.
            return this.config;
        }

        /**
         * 30 * 1000 = 30000 ms, used as both the connect and the read timeout.
         */
        private static final int DEFAULT_TIMEOUT = 30 * 1000; // 30 sec in ms
    }
}
