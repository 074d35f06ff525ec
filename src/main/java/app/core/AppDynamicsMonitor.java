package app.core;

/**
 * PerformanceMonitor backed by the AppDynamics-like MonitoringAgent.
 */
public final class AppDynamicsMonitor implements PerformanceMonitor {

    @Override
    public void setUser(String user) {
        MonitoringAgent.setUserData("user", user);
    }
}
