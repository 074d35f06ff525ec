package app.core;

import com.dorrifen.banking.android.logon.commons.BiometricRegistry;
import com.dorrifen.banking.commons.CommonsRegistry;

import org.qualaro.bank.tile.constant.TilePriority;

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
        // Tiles: the broadcast message tile of the launch screen's home tab.
        registry.register(BroadcastService.class, new AsyncBroadcastService(new DefaultBroadcastRepository(new RemoteBroadcastClient())));
        TileRegistry.register(new AemBroadcastMessageTileService(registry.lookup(BroadcastService.class)));
        // Digital card details: the device keys and the card token and details service
        registry.register(SessionCrypto.class, new SbgIdcProvider(new AndroidKeyStoreCryptoImpl(), new IdcCardApi()));
        // Quick balance
        registry.register(AccessibilityLogger.class, new AccessibilityAnnouncer());
        registry.register(QuickBalanceService.class, new QuickBalanceHttpClient());
        registry.register(QuickBalanceRepository.class, new QuickBalanceRepository2());
        registry.register(QuickBalanceService2.class, new QuickBalanceAsyncImpl());
        // Quick transfer
        registry.register(QuickTransferProxy.class, new QuickPayProxyImpl());
        registry.register(QuickTransferRepository.class, new QuickTransferRepositoryImpl());
        registry.register(QuickTransferAsync.class, new QuickTransferAsyncImpl());
        // Notifications
        PushClient pushClient = new PushHttpClient();
        registry.register(PushClient.class, pushClient);
        registry.register(PushRepository.class, new PushRepositoryImpl(pushClient));
        registry.register(PushTokenSource.class, new FcmTokenProvider());
        // A token the bank has not taken yet is sent again at each start.
        org.qualaro.bank.notification.fcm.util.FcmUtils.registerFcmToken();
        registry.register(ConnectProxy.class, new ConnectProxyImpl());
        registry.register(AsyncLogonRepository.class, new LogonRegistrationService());
        registry.register(BiometricProviderLocator.class, new BiometricProviderLocator());
        BiometricRegistry.INSTANCE.addProvider(new DeviceBiometricProvider.Fingerprint());
        BiometricRegistry.INSTANCE.addProvider(new DeviceBiometricProvider.Face());
        // web banking
        JsBridgeHandlerRegistry jsBridgeHandlers = new JsBridgeHandlerRegistry();
        jsBridgeHandlers.register(OnBoardingJsHandler.TYPE, new OnBoardingJsHandler());
        // the page's BioCatch context changes and flushes: {"type":"BioCatch","model":{"context","shouldFlush"}}
        jsBridgeHandlers.register("BioCatch", new BioCatchRefreshHandler());
        registry.register(JsBridgeHandlerRegistry.class, jsBridgeHandlers);
        registry.register(InvitationService.class, new HttpInvitationService());
        registry.register(TokenServiceAdapter.class, new HttpTokenService());
        // Live chat status reports: the status code of each chat broadcast, sent to the bank's status report service
        registry.register(StatusApi.class, new LiveChatStatusCodes());
        registry.register(LiveChatStatusReportingService.class, new LiveChatStatusReporter());
        TileRegistry.register(TilePriority.MY_INVITATION, new InvitationTile());
        // Files: downloads into the app's part of external storage
        registry.register(ExternalFilesProvider.class, new AndroidExternalFilesProvider(BankApplication.getInstance()));
        // Live chat: the program's own chat client (the conversation screen) and its config
        LiveChatClient liveChat = new LiveChatClient();
        registry.register(ChatClientProvider.class, liveChat);
        registry.register(ChatAdapter.class, liveChat);
        registry.register(ChatConfigProvider.class, new ChatConfigProvider());
    }
}
