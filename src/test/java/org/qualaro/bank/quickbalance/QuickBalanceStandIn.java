/*
 * Gives each quick balance test a fresh bank back end and points the app at it. Before each test
 * it starts the back end, selects the STUB environment and stores the back end's address as the
 * custom banking host. After each test it clears the app's session models and closes the back end.
 * Subclasses call logOn to plant a session and read backEnd's data to check what the app sent.
 */
package org.qualaro.bank.quickbalance;

import app.core.ModelRegistry;
import app.core.Preferences;
import app.core.SessionStore;

import com.dorrifen.banking.commons.CommonsRegistry;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;

import standin.bank.BankBackEnd;

/** Starts the bank stand-in and points the app's banking host at it (the STUB environment). */
public abstract class QuickBalanceStandIn {
    protected BankBackEnd backEnd;

    @Before
    public void pointTheAppAtTheStandIn() throws Exception {
        backEnd = BankBackEnd.start();
        prefs().putInt(DefaultSharedPrefConstants.KEY_ENVIRONMENT, EnvironmentConfig.STUB.ordinal());
        prefs().putString(DefaultSharedPrefConstants.KEY_BANKING_SERVICES_CUSTOM_HOST,
                "http://" + backEnd.getHost() + ":" + backEnd.getPort());
    }

    @After
    public void stop() throws Exception {
        sessions().clear();
        backEnd.close();
    }

    /** What a successful logon leaves: an open session of the stand-in's customer. */
    protected void logOn() throws Exception {
        String id = backEnd.getData().openSession("12345678");
        sessions().put(SessionStore.class, new SessionStore(id.getBytes(SessionStore.CHARSET)));
    }

    public static Preferences prefs() {
        return CommonsRegistry.INSTANCE.lookup(Preferences.class);
    }

    @SuppressWarnings("unchecked")
    static Map<Class<?>, Object> sessions() throws Exception {
        // Reads ModelRegistry's models map by reflection, with get(null) because the field is
        // static, so tests can plant and clear sessions.
        Field models = ModelRegistry.class.getDeclaredField("models");
        models.setAccessible(true);
        return (Map<Class<?>, Object>) models.get(null);
    }

}
