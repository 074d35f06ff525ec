/*
 * Registers one provider under the name AndroidKeyStore that offers a KeyStore and an AES
 * KeyGenerator. Both services create inner objects that read and write the provider's one keys
 * map, so a key made by the generator can be fetched from the store by its alias, and a deletion
 * through the store removes it for both. The generator must be initialised with a
 * KeyGenParameterSpec before it generates. The store holds keys only, never certificates, and both
 * loading and storing do nothing.
 */
package app.core;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.StrongBoxUnavailableException;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the device's "AndroidKeyStore" provider, which Robolectric lacks: an in-memory key
 * store of secret keys and an AES key generator that makes each key under its spec's alias. Like a
 * device without StrongBox, it refuses a spec that asks for StrongBox.
 */
public final class AndroidKeyStoreStandIn extends Provider {
    /**
     * Shared by every Store and Generator this provider creates; it is concurrent so that keys
     * written on one thread are seen by lookups on another. Each alias holds one key, so
     * generating or setting again under the same alias replaces it.
     */
    final Map<String, Key> keys = new ConcurrentHashMap<>();

    public AndroidKeyStoreStandIn() {
        super("AndroidKeyStore", "1.0", "Test stand-in for the Android key store");
        // newInstance is overridden because the default path builds the class by name through a
        // no-argument constructor, which these inner classes lack: each needs the enclosing
        // provider so it can reach the keys map.
        putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Store();
            }
        });
        putService(new Service(this, "KeyGenerator", "AES", Generator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Generator();
            }
        });
    }

    final class Generator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;
        private SecureRandom random = new SecureRandom();

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            // Only a KeyGenParameterSpec is accepted, since the key's alias and size come from it;
            // a null random keeps the generator's own SecureRandom.
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("KeyGenParameterSpec required");
            }
            spec = (KeyGenParameterSpec) params;
            if (random != null) {
                this.random = random;
            }
        }

        @Override
        protected void engineInit(SecureRandom random) {
            // Initialising by size alone or by random alone is refused, since without a spec there
            // is no alias to store the key under.
            throw new UnsupportedOperationException("KeyGenParameterSpec required");
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("KeyGenParameterSpec required");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // A spec that asks for StrongBox fails here at generation, not at init, so init with
            // such a spec still succeeds.
            if (spec.isStrongBoxBacked()) {
                throw new StrongBoxUnavailableException();
            }
            // a spec without a key size gets the device's default of 128 bits
            byte[] bytes = new byte[(spec.getKeySize() < 0 ? 128 : spec.getKeySize()) / 8];
            // A 256-bit spec gives 256 / 8 = 32 bytes; a spec with no size set (negative) gives
            // 128 / 8 = 16. The bytes come from the random given at init or from the generator's
            // own.
            random.nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            // The key is stored under the spec's alias before it is returned, which is what lets
            // lookups through Store find it later.
            keys.put(spec.getKeystoreAlias(), key);
            return key;
        }
    }

    /**
     * Every method here works on the provider's shared keys map; engineSetKeyEntry stores any Key
     * type under the alias and ignores the password and chain.
     */
    final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return keys.get(alias);
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            Key key = keys.get(alias);
            // Only secret keys come back as entries; an alias holding another kind of key, or no
            // key at all, gives null.
            return key instanceof SecretKey ? new KeyStore.SecretKeyEntry((SecretKey) key) : null;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            // No certificates are kept, so certificate, chain, creation-date and certificate-alias
            // lookups always return null.
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            keys.put(alias, key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            // Keys in encoded form and certificate entries are refused with an exception.
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            keys.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(keys.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return keys.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return keys.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every stored alias is a key entry, so this gives the same answer as
            // engineContainsAlias, and engineIsCertificateEntry is always false.
            return keys.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        /**
         * Nothing is persisted: the keys live only as long as this provider object. Load ignores
         * its stream, so a store loaded with null starts from whatever the map already holds.
         */
        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
