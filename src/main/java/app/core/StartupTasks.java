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
        // web banking
        JsBridgeHandlerRegistry jsBridgeHandlers = new JsBridgeHandlerRegistry();
        jsBridgeHandlers.register(OnBoardingJsHandler.TYPE, new OnBoardingJsHandler());
        registry.register(JsBridgeHandlerRegistry.class, jsBridgeHandlers);
        registry.register(InvitationService.class, new HttpInvitationService());
    }
}
