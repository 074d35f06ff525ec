/*
 * Saves what the user types into the capabilities field as the custom app capabilities preference.
 * After each edit the text is trimmed and stored under KEY_CUSTOM_APP_CAPABILITIES; the
 * before-change and on-change callbacks do nothing.
 */
package org.qualaro.bank.dev;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.store.Key;

import app.core.Preferences;
import app.core.PreferencesHelper;
import app.core.StringUtils;

import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;

public final class CapabilitiesTextWatcher implements TextWatcher {
    CapabilitiesTextWatcher() {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        Key key = (Key) DefaultSharedPrefConstants.KEY_CUSTOM_APP_CAPABILITIES;
        // The text is trimmed before it is stored, so spaces typed before or after the
        // capabilities never reach the saved value.
        String capabilities = String.valueOf(editable != null ? StringUtils.trim((CharSequence) editable) : null);
        // The Preferences instance is looked up from CommonsRegistry only while the shared static
        // field is still null, and later calls reuse the cached one.
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        PreferencesHelper.preferences.putString(key, capabilities);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }
}
