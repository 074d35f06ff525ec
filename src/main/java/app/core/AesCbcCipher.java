/*
 * Encrypts a byte array with AES in CBC mode with PKCS5 padding, and turns each JCE failure into a
 * JOSEException that keeps the original message and cause.
 */
package app.core;

import com.nimbusds.jose.JOSEException;

import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCbcCipher {
    private static Cipher createCipher(SecretKey secretKey, byte[] iv, Provider provider) throws JOSEException {
        try {
            Cipher cipher;
            if (provider == null) {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            } else {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", provider);
            }
            // Mode 1 is Cipher.ENCRYPT_MODE. The key's encoded bytes are rewrapped as an AES key,
            // and AES/CBC needs a 16-byte IV or init throws.
            cipher.init(1, new SecretKeySpec(secretKey.getEncoded(), "AES"), new IvParameterSpec(iv));
            return cipher;
        } catch (Exception e) {
            throw new JOSEException(e.getMessage(), e);
        }
    }

    public static byte[] encrypt(SecretKey secretKey, byte[] iv, byte[] plainText, Provider provider) throws JOSEException {
        Cipher cipher = createCipher(secretKey, iv, provider);
        try {
            // Padding adds at least one byte, so 20 plaintext bytes give 32 ciphertext bytes, and
            // exactly 16 bytes also give 32.
            return cipher.doFinal(plainText);
        } catch (Exception e) {
            throw new JOSEException(e.getMessage(), e);
        }
    }
}
