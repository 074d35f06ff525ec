// Stand-in for the BioCatch-like behavioural SDK. It keeps its state, session and context in
// memory; it collects and sends nothing.
package org.qualaro.bank.biocatch;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public final class BioCatch {

    private static Application application;
    private static boolean running;
    private static boolean sessionStarted;
    private static String context;
    private static final List<String> pendingContexts = new ArrayList<>();

    private BioCatch() {
    }

    public static synchronized void init(Application app) {
        application = app;
        running = true;
    }

    public static void initialise(Application app) {
        init(app);
    }

    public static synchronized void changeState(BioCatchStateChangeEvent event) {
        if (event == BioCatchStateChangeEvent.STOP) {
            running = false;
            sessionStarted = false;
            pendingContexts.clear();
        }
    }

    public static synchronized void startSession() {
        if (running) {
            sessionStarted = true;
        }
    }

    public static synchronized void changeContext(String newContext) {
        if (running) {
            context = newContext;
            pendingContexts.add(newContext);
        }
    }

    /** Hands the buffered context changes over; the stand-in just drops them. */
    public static synchronized void flush() {
        pendingContexts.clear();
    }
}
