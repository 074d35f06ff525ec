/*
 * Builds two fixed, read-only lookup tables of AES key-wrap JWE algorithms when the class is first
 * loaded. It also holds a content key that subclasses of KeyWrapBase can read through a final
 * getter. The static block touches ContentCryptoProvider first, then fills the ordered algorithm
 * set and the key-size map, so both tables are complete before any code reads them.
 */
package app.core;

import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.crypto.impl.ContentCryptoProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.SecretKey;

public abstract class AbstractAesKeyWrap extends KeyWrapBase {

    /**
     * The supported JWE algorithms.
     */
    public static final Set<JWEAlgorithm> KEY_WRAP_ALGORITHMS;

    /**
     * The JWE algorithms compatible with each key size, in bits.
     */
    public static final Map<Integer, Set<JWEAlgorithm>> ALGORITHMS_FOR_KEY_SIZE;

    static {
        // Reading this makes the content encryption class initialize first
        Set<EncryptionMethod> encryptionMethods = ContentCryptoProvider.SUPPORTED_ENCRYPTION_METHODS;
        // LinkedHashSet keeps insertion order, so iterating KEY_WRAP_ALGORITHMS gives the three
        // plain KW algorithms in 128, 192, 256 order and then the three GCMKW ones.
        Set<JWEAlgorithm> algSet = new LinkedHashSet<>();
        algSet.add(JWEAlgorithm.A128KW);
        algSet.add(JWEAlgorithm.A192KW);
        algSet.add(JWEAlgorithm.A256KW);
        algSet.add(JWEAlgorithm.A128GCMKW);
        algSet.add(JWEAlgorithm.A192GCMKW);
        algSet.add(JWEAlgorithm.A256GCMKW);
        KEY_WRAP_ALGORITHMS = Collections.unmodifiableSet(algSet);

        // Keys are AES key lengths in bits, so looking up 192 returns {A192KW, A192GCMKW}. An
        // unlisted size such as 512 returns null, and the inner HashSets have no defined iteration
        // order.
        Map<Integer, Set<JWEAlgorithm>> algsForKeySizeMap = new HashMap<>();

        var alg128Set = new HashSet<JWEAlgorithm>();
        var alg192Set = new HashSet<JWEAlgorithm>();
        var alg256Set = new HashSet<JWEAlgorithm>();

        alg128Set.add(JWEAlgorithm.A128GCMKW);
        alg128Set.add(JWEAlgorithm.A128KW);

        alg192Set.add(JWEAlgorithm.A192GCMKW);
        alg192Set.add(JWEAlgorithm.A192KW);

        alg256Set.add(JWEAlgorithm.A256GCMKW);
        alg256Set.add(JWEAlgorithm.A256KW);

        algsForKeySizeMap.put(128, Collections.unmodifiableSet(alg128Set));
        algsForKeySizeMap.put(192, Collections.unmodifiableSet(alg192Set));
        algsForKeySizeMap.put(256, Collections.unmodifiableSet(alg256Set));

        ALGORITHMS_FOR_KEY_SIZE = Collections.unmodifiableMap(algsForKeySizeMap);
    }

    private SecretKey contentKey;

    public final SecretKey getContentKey() {
        return contentKey;
    }


}
