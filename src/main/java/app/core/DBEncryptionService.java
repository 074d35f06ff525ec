/*
 * The constructor loads a base64 AES key from a private preferences file, or generates a 256-bit
 * key and stores it when none is there; encrypt and decrypt both use it. Each encrypt draws a
 * fresh 12-byte IV and puts it in front of the GCM output (cipher text plus a 16-byte tag), and
 * decrypt splits the input at byte 12. After reset, a service built later makes a new key and
 * cannot decrypt text written under the old one.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the messaging layer's stored fields with AES-GCM; the text is
 * base64 of IV + cipher text. The key is made on first use and kept in the app's private files.
 * A null text stays null; a text that cannot be decrypted gives null.
 */
public final class DBEncryptionService {
    private static final String PREFS = "lp_db_encryption";
    private final SecretKey key;
    private final SecureRandom random = new SecureRandom();

    public DBEncryptionService(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString("key", null);
        if (stored == null) {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256);
                stored = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
            } catch (GeneralSecurityException ex) {
                throw new IllegalStateException(ex);
            }
            // apply persists asynchronously; the key in memory is used right away either way.
            prefs.edit().putString("key", stored).apply();
        }
        key = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
    }

    /** Deletes the stored key. */
    public static void reset(Context context) {
        // commit writes synchronously before returning; instances that already exist keep their
        // key in memory.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("key").commit();
    }

    public String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Twelve bytes is the IV length that decrypt assumes when it splits at offset 12, so
            // the two must change together.
            byte[] iv = new byte[12];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // With a 128-bit tag, doFinal appends 16 bytes, so a 5-byte text becomes 12 + 5 + 16 =
            // 33 bytes before base64.
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, in, 0, 12));
            return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException ex) {
            Logger4.warn("DBEncryptionService", "cannot decrypt", ex);
            return null;
        }
    }
}
