/*
 * Fills CommonsRegistry with the start-up services, then sets the application's injector, service
 * registry and interceptor config, and returns a SessionSource.
 */
package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;

import dagger.android.DispatchingAndroidInjector_Factory;

import java.util.Collections;

/**
 * Builds the application's component at start: registers the services that the application looks
 * up before its start tasks run, and gives the application what it injects.
 */
public final class ComponentFactory {
    private ComponentFactory() {
    }

    public static SessionSource create(BankApplication application) {
        CommonsRegistry registry = CommonsRegistry.INSTANCE;
        registry.register(Logger.class, new AccessibilityAnnouncer());
        registry.register(Preferences.class, new SharedPreferencesProvider(application));
        // One AndroidEnvironmentProvider is registered under four interfaces, so a lookup of any
        // of them gets the same object.
        AndroidEnvironmentProvider environment = new AndroidEnvironmentProvider(application);
        registry.register(ConfigProvider.class, environment);
        registry.register(EnvironmentProvider.class, environment);
        registry.register(Environment.class, environment);
        registry.register(RsaDataProvider.class, environment);
        ConfigBootstrapper config = new ConfigBootstrapper(application);
        registry.register(ConfigSource.class, config);
        // The same ConfigBootstrapper also backs ConfigHolder.instance and the InterceptorConfig.
        ConfigHolder.instance = config;

        // Both injector maps are empty, so the injector holds no factories.
        application.activityInjector = DispatchingAndroidInjector_Factory.newInstance(
                Collections.emptyMap(), Collections.emptyMap());
        application.serviceRegistry = new ServiceRegistry();
        application.interceptorConfig = new InterceptorConfig(config);
        AppLifecycleObserver session = new AppLifecycleObserver();
        // Each call of the returned SessionSource gives the same AppLifecycleObserver.
        return () -> session;
    }
}
