package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;

/**
 * Registers, once the config is loaded, the services the screens and requests look up.
 */
public final class StartupTasks {
    private StartupTasks() {
    }

    public static void run() {
        CommonsRegistry registry = CommonsRegistry.INSTANCE;
        registry.register(ClientFactoryBase.class, HttpClientFactory.create());
        registry.register(UriResolver2.class, new UriResolver2());
        registry.register(EventBus.class, new DefaultEventBus());
        registry.register(PerformanceMonitor.class, new AppDynamicsMonitor());
        // Notifications
        PushClient pushClient = new PushHttpClient();
        registry.register(PushClient.class, pushClient);
        registry.register(PushRepository.class, new PushRepositoryImpl(pushClient));
        registry.register(PushTokenSource.class, new FcmTokenProvider());
        // A token the bank has not taken yet is sent again at each start.
        org.qualaro.bank.notification.fcm.util.FcmUtils.registerFcmToken();
    }
}
