package com.evdedex.infra.managers;

import app.core.AuthStateListener;
import app.core.ConsumerInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The consumer the messaging layer authenticated last and where its authentication stands; its
 * listeners hear each change (old and new state and consumer). hasConsumer(): a consumer is known; getConsumer(): it.
 */
public final class ConsumerManager {
    public enum AuthState {
        NOT_AUTHENTICATED, AUTHENTICATING, AUTHENTICATED
    }

    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private AuthState state = AuthState.NOT_AUTHENTICATED;
    private ConsumerInfo consumer;

    public synchronized boolean hasConsumer() {
        return consumer != null && consumer.consumerId != null;
    }

    public synchronized ConsumerInfo getConsumer() {
        return consumer;
    }

    public synchronized AuthState getAuthState() {
        return state;
    }

    public void addListener(AuthStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    /** Sets the state and the consumer (null keeps the known one) and tells the listeners. */
    public void update(AuthState newState, ConsumerInfo newConsumer) {
        AuthState oldState;
        ConsumerInfo oldConsumer;
        ConsumerInfo current;
        synchronized (this) {
            oldState = state;
            oldConsumer = consumer;
            state = newState;
            if (newConsumer != null) {
                consumer = newConsumer;
            }
            current = consumer;
        }
        for (AuthStateListener listener : listeners) {
            listener.onAuthStateChanged(oldState, newState, oldConsumer, current);
        }
    }
}
