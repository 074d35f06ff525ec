// Stand-in for the AppDynamics-like monitoring agent's default collector channel factory. The
// stand-in agent opens no channel, so this only marks that the default was chosen.
package app.core;

public final class DefaultChannelFactory {
}
