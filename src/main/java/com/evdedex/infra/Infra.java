package com.evdedex.infra;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.core.DBEncryptionService;
import app.core.EventManagerService;
import app.core.Loggos;

import com.evdedex.infra.configuration.LptagEnvironment;
import com.evdedex.infra.managers.ConsumerManager;

/**
 * The messaging layer's process-wide parts: the application context (set by init), the main
 * thread's handler, the LPTag environment, the database field encryption, the remote log and
 * event manager targets, the authenticated consumer.
 */
public final class Infra {
    public static final Infra instance = new Infra();

    private Context applicationContext;
    private final Handler applicationHandler = new Handler(Looper.getMainLooper());
    private final LptagEnvironment lptagEnvironment = new LptagEnvironment();
    private DBEncryptionService dbEncryptionService;
    private final Loggos loggos = new Loggos();
    private final EventManagerService eventManagerService = new EventManagerService();
    private final ConsumerManager consumerManager = new ConsumerManager();

    private Infra() {
    }

    public synchronized void init(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public Handler getApplicationHandler() {
        return applicationHandler;
    }

    public void postOnMainThread(Runnable runnable) {
        applicationHandler.post(runnable);
    }

    public LptagEnvironment getLptagEnvironment() {
        return lptagEnvironment;
    }

    public synchronized DBEncryptionService getDBEncryptionService() {
        if (dbEncryptionService == null) {
            dbEncryptionService = new DBEncryptionService(applicationContext);
        }
        return dbEncryptionService;
    }

    /** Forgets the field encryption and its key: the next use makes a new key. */
    public synchronized void resetDBEncryptionService() {
        DBEncryptionService.reset(applicationContext);
        dbEncryptionService = null;
    }

    public Loggos getLoggos() {
        return loggos;
    }

    public EventManagerService getEventManagerService() {
        return eventManagerService;
    }

    public ConsumerManager getConsumerManager() {
        return consumerManager;
    }

    /** The FileProvider authority is this prefix followed by the application id. */
    public static String getFileProviderAuthorityPrefix() {
        return "com.evdedex.infra.provider.";
    }
}
