/*
 * Preference keys for simplified login, each pairing a store name with a key name as reported
 * through the Key interface's getStore and getName. Most constants choose their store through
 * StoreType, whose store() string becomes the key's store name. Groups cover customer identity,
 * chosen security and biometric type, separate salt, iteration, IV and AES length values for
 * password and customer ID encryption, encryption mode flags, and the logon token.
 */
package com.dorrifen.banking.android.logon.preferences;

import com.dorrifen.banking.commons.store.Key;

public enum SimplifiedLoginKeys implements Key {
   // User specific keys

   CUSTOMER_ID(StoreType.SECURE_USER, "user_id"),
   OLD_CUSTOMER_ID_SAVED(StoreType.UNSECURE_DEFAULT, "old_user_id_saved"),
   /**
    * The temporary ID and password use the in-memory store name, unlike CUSTOMER_ID which uses the
    * secure user store.
    */
   CUSTOMER_ID_TEMP(StoreType.SECURE_IN_MEMORY, "user_id_temp"),
   CUSTOMER_PASSWORD_TEMP(StoreType.SECURE_IN_MEMORY, "user_password"),

   //Preferences to store simple setup login values.
   PREF_SECURITY_TYPE(StoreType.UNSECURE_DEFAULT, "simple_login_security_type"),
   PREF_BIOMETRIC_TYPE(StoreType.UNSECURE_DEFAULT, "simple_login_biometric_type"),

   // Preferences to store the encryption salt
   PASSWORD_ENCRYPTION_SALT(StoreType.SECURE_USER, "pin_encryption_salt"),
   PASSWORD_ENCRYPTION_ITERATIONS(StoreType.SECURE_USER, "pin_encryption_iterations"),
   PASSWORD_ENCRYPTION_IV(StoreType.SECURE_USER, "pin_encryption_iv"),
   PASSWORD_ENCRYPTION_AES_LENGTH(StoreType.SECURE_USER, "pin_aes_length"),

   CUSTOMER_ID_ENCRYPTION_SALT(StoreType.SECURE_USER, "custid_encryption_salt"),
   CUSTOMER_ID_ENCRYPTION_ITERATIONS(StoreType.SECURE_USER, "custid_encryption_iterations"),
   CUSTOMER_ID_ENCRYPTION_IV(StoreType.SECURE_USER, "custid_encryption_iv"),
   CUSTOMER_ID_ENCRYPTION_AES_LENGTH(StoreType.SECURE_USER, "custid_aes_length"),

   PREF_SIMPLE_LOGIN_SHOWN(StoreType.UNSECURE_DEFAULT, "simpleLoginShown"),
   PREF_SHOULD_RESET_SIMPLE_LOGIN(StoreType.UNSECURE_DEFAULT, "shouldResetSimpleLogin"),

   // Preferences to check whether the new encryption mode has been enabled or not
   NEW_ENCRYPTION(StoreType.SECURE_USER, "new_encryption"),
   FINGERPRINT_ENCRYPTION(StoreType.SECURE_USER, "fingerprint_encryption"),

   FINGERPRINT_PASSCODE(StoreType.SECURE_USER, "Fingerprint_PassCode"),

   IS_HARDWARE_BACKED_ENCRYPTION(StoreType.SECURE_USER, "is_hardware_backed_encryption"),

   // The token a quick-logon registration gives the device
   LOGON_TOKEN(StoreType.SECURE_USER, "logon_token")
   ;

   private String storeName;
   private String keyName;

   /**
    * Sets the store name directly; the StoreType constructor below delegates here after resolving
    * the name.
    */
   SimplifiedLoginKeys(String storeName, String keyName) {
      this.storeName = storeName;
      this.keyName = keyName;
   }

   /**
    * Every constant in this enum uses this form, so getStore returns StoreType.store(); for
    * example PREF_SECURITY_TYPE reports "WBC_Preferences".
    */
   SimplifiedLoginKeys(StoreType storeType, String keyName) {
      this(storeType.store(), keyName);
   }

   @Override
   public final String getStore() {
      return storeName;
   }

   @Override
   public final String getName() {
      return keyName;
   }

   /**
    * Maps each store category to the store name string that keys report through getStore.
    */
   public enum StoreType {

      /**
       * No key in this enum uses INVALID.
       */
      INVALID("INVALID"),

      //For USER / LOGIN specific secure data
      SECURE_USER("8E0A9619"),

      SECURE_DEFAULT("49B3F4A1"),

      //Use default preference store
      UNSECURE_DEFAULT("WBC_Preferences"),

      SECURE_IN_MEMORY("__Secure_In_Memory__");

      private String store;

      StoreType(String store) {
         this.store = store;
      }

      public final String store() {
         return store;
      }
   }
}
