/*
 * Callback contract whose single method receives two ConsumerManager auth states and two
 * ConsumerInfo values.
 */
package app.core;

import com.evdedex.infra.managers.ConsumerManager;

public interface AuthStateListener {
    void onAuthStateChanged(ConsumerManager.AuthState authState, ConsumerManager.AuthState authState1, ConsumerInfo consumerInfo, ConsumerInfo consumerInfo1);
}
