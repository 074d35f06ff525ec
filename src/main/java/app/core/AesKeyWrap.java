/*
 * Wraps one AES key under another with the JCE AESWrap transformation. It uses the given provider
 * when one is passed and the default provider lookup otherwise.
 */
package app.core;

import com.nimbusds.jose.JOSEException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public final class AesKeyWrap {

    public static byte[] wrapKey(SecretKey kbKey, SecretKey encryptionKey, Provider provider) throws JOSEException {
        Cipher cipher;
        try {
            if (provider != null) {
                cipher = Cipher.getInstance("AESWrap", provider);
            } else {
                cipher = Cipher.getInstance("AESWrap");
            }
            // Mode 3 is Cipher.WRAP_MODE. The wrapped output is 8 bytes longer than the wrapped
            // key, so a 16-byte key yields 24 bytes.
            cipher.init(3, encryptionKey);
            return cipher.wrap(kbKey);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException e) {
            throw new JOSEException("Couldn't wrap AES key: " + e.getMessage(), e);
        }
    }

}
