/*
 * Runs the app's process-wide startup in a fixed order inside onCreate. It publishes itself as the
 * static instance, builds the component, starts the Adobe SDK and refreshes config. It then runs
 * upgrade steps, registers the bank type and default service, schedules the location job and sets
 * up live chat. Last come the HTTP interceptors, the encryption check, BioCatch and optional
 * AppDynamics monitoring. Most collaborators are reached through static holders filled lazily from
 * CommonsRegistry on first use, and the memory callbacks trim the image cache or warn the user.
 */
package app.core;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.StrictMode;
import android.widget.Toast;

import com.adobe.marketing.mobile.Analytics;
import com.adobe.marketing.mobile.Audience;
import com.adobe.marketing.mobile.Identity;
import com.adobe.marketing.mobile.InvalidInitException;
import com.adobe.marketing.mobile.Lifecycle;
import com.adobe.marketing.mobile.MobileCore;
import com.adobe.marketing.mobile.Signal;
import com.adobe.marketing.mobile.Target;
import com.adobe.marketing.mobile.UserProfile;
import com.dorrifen.banking.android.chat.base.ChatType;
import com.dorrifen.banking.android.commons.util.PicassoLoader;
import com.dorrifen.banking.android.locator.model.BankType;
import com.dorrifen.banking.android.travel.services.LocationJobService;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.http.akamai.AkamaiError;
import com.dorrifen.banking.commons.util.Version;
import com.dorrifen.banking.services.ServiceLocator;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import org.telratro.morello.data.product.Segment;
import org.qualaro.bank.biocatch.BioCatch;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants;

public class BankApplication extends BaseApplication implements HasAndroidInjector {

  /**
   * Not assigned in this class; androidInjector returns whatever has been set, including null.
   */
  public DispatchingAndroidInjector<Object> activityInjector;

  /**
   * If non-null when onCreate reaches the worker step, it is run in a coroutine on GlobalScope.
   */
  public StartupWorker startupWorker;

  public ServiceRegistry serviceRegistry;

  /**
   * onCreate reads its settings without a null check, so it must be set before the interceptor
   * step runs.
   */
  public InterceptorConfig interceptorConfig;

  public AppLifecycleObserver lifecycleObserver;

  public SessionSource component;

  /**
   * Assigned under the class lock at the start of onCreate; getInstance returns null until then.
   */
  private static BankApplication instance;

  /**
   * Initialised when the class loads, so it records class-load time rather than the time onCreate
   * runs.
   */
  private static long startTimeMillis = System.currentTimeMillis();

  public static BankApplication getInstance() {
    return instance;
  }

  public static long getStartTimeMillis() {
    return startTimeMillis;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    synchronized (BankApplication.class) {
      instance = this;
    }

    // Passes the instance just assigned, which is this.
    component = ComponentFactory.create(instance);

    MobileCore.setApplication(this);

    try {
      // Every extension is registered before MobileCore.start, which then invokes StartupCallback
      // to load the analytics configuration from assets.
      Analytics.registerExtension();
      Target.registerExtension();
      Audience.registerExtension();
      UserProfile.registerExtension();
      Identity.registerExtension();
      Lifecycle.registerExtension();
      Signal.registerExtension();
      MobileCore.start(
          new StartupCallback(this));
    } catch (InvalidInitException e) {
      if (LoggerHolder.logger == null) {
        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
      }
      LoggerHolder.logger.error(TAG, e);
    }

    final StartupContext startupContext = new StartupContext(this);

    // Sets process-wide HTTP properties: idle connections are kept for 60000 ms (60 seconds), and
    // at most 20 connections are allowed.
    System.setProperty("http.keepAliveDuration", Integer.toString(60000));
    System.setProperty("http.maxConnections","20");

    AppContextProvider.setFlags((byte) 1);

    Segment.setSegment("personal_v2");

    ContextHolder.initialize(startupContext.application);

    // The config source is looked up once and cached, but it is refreshed on every app start.
    if (ConfigHolder.config == null) {
      ConfigHolder.config = CommonsRegistry.INSTANCE.lookup(ConfigSource.class);
    }
    ConfigHolder.config.refresh();

    final Version version = VersionProvider.currentVersion();

    // Only when the current version reads "1.0" is the environment's version code stored under
    // KEY_APP_VERSION_CODE.
    if (version.get().equals("1.0")) {
      SBGEncryptedPreferenceConstants versionCodeKey = SBGEncryptedPreferenceConstants.KEY_APP_VERSION_CODE;
      if (EnvironmentHolder.environment == null) {
        EnvironmentHolder.environment = CommonsRegistry.INSTANCE.lookup(Environment.class);
      }
      String versionCode = EnvironmentHolder.environment.getVersionCode();
      if (PreferencesHelper.preferences == null) {
        PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
      }
      PreferencesHelper.preferences.putString(versionCodeKey, versionCode);
    }

    if (version != null) {
      // The manager's static state is reset before proceed: a fresh iterator over its steps, the
      // listener and the version. When the steps finish, UpgradeListener stores the version name.
      UpgradeManager upgradeManager = UpgradeManager.INSTANCE;
      UpgradeListener listener = new UpgradeListener();
      UpgradeManager.stepIterator = UpgradeManager.steps.iterator();
      UpgradeManager.listener = listener;
      UpgradeManager.version = version;
      upgradeManager.proceed();
    }

    try {
      if (false) {
        throw (IOException) null;
      }

      if (BankTypeRegistry.instance == null) {
        BankTypeRegistry.instance = new BankTypeRegistry();
      }
      BankTypeRegistry registry = BankTypeRegistry.instance;
      BankType bankType = BankTypeRegistry.resolveBankType(BuildInfo.brand);
      (registry.bankTypes = new HashSet<>()).add(bankType);

      DefaultService service = new DefaultService();
      ServiceLocator.INSTANCE.register(ServiceKey.class, service);

    } catch (IOException e) {
      String message = e.getMessage();
      if (LoggerHolder.logger == null) {
        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
      }
      LoggerHolder.logger.error(message, e);
    }

    // Schedule the location job unless job 138 is already pending.
    boolean alarmUp = false;

    // getAllPendingJobs lists only this app's pending jobs, and the scan stops at the first job
    // with ID 138.
    for (JobInfo info : ((JobScheduler) startupContext.application.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
      if (info.getId() == 138) {
        alarmUp = true;
        break;
      }
    }

    if (!alarmUp) {
      LocationJobService.schedule(startupContext.application);
    }

    StartupTasks.run();

    BaseApplication application = startupContext.application;
    // Each chat provider is looked up only if registered and is otherwise left null. Without a
    // client provider there is no chat client, and the configure and registration steps below are
    // skipped.
    ChatUtil.clientProvider = CommonsRegistry.INSTANCE.isRegistered(ChatClientProvider.class)
        ? CommonsRegistry.INSTANCE.lookup(ChatClientProvider.class) : null;
    ChatUtil.configProvider = CommonsRegistry.INSTANCE.isRegistered(ChatConfigProvider.class)
        ? CommonsRegistry.INSTANCE.lookup(ChatConfigProvider.class) : null;
    ChatClientProvider clientProvider = ChatUtil.clientProvider;
    ChatClient chatClient;
    if (clientProvider != null) {
      chatClient = clientProvider.getClient(ChatType.LIVE_PERSON);
    } else {
      chatClient = null;
    }
    ChatUtil.client = chatClient;
    if (chatClient != null) {
      ChatConfigProvider configProvider = ChatUtil.configProvider;
      ChatConfig chatConfig;
      if (configProvider != null) {
        chatConfig = configProvider.getChatConfig(ChatType.LIVE_PERSON);
      } else {
        chatConfig = null;
      }
      // The configuration returned for the same LIVE_PERSON type is cast to LiveChatConfig, and
      // its settings to ChatSettings.
      chatClient.configure((ChatSettings) ((LiveChatConfig) chatConfig).settings);
    }
    // The receiver is always created, but it is registered for local broadcasts only when a client
    // exists, using that client's intent filter.
    ChatUtil.chatReceiver = new ChatReceiver(ChatUtil.callback);
    ChatClient registeredClient = ChatUtil.client;
    if (registeredClient != null) {
      IntentFilter filter = registeredClient.getIntentFilter();
      LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(application);
      BroadcastReceiver receiver = ChatUtil.chatReceiver;
      broadcasts.registerReceiver(receiver, filter);
    }

    // In non-release builds StrictMode detects every thread and VM violation. Thread violations
    // flash the screen and are logged, while VM violations are only logged.
    if (!AppContextProvider.get().isRelease()) {
      StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
          .detectAll().penaltyFlashScreen().penaltyLog().build());
      StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
          .detectAll().penaltyLog().build());
    }

    StartupWorker worker = startupWorker;
    if (worker != null) {
      // Launching on GlobalScope with default start lets the worker run without blocking onCreate.
      BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartupWorkerTask(worker, null));
    }

    registerActivityLifecycleCallbacks(new ActivityTracker());
    registerActivityLifecycleCallbacks(new ActivityCallbacks());

    EventHandler<AkamaiError> akamaiHandler = AkamaiErrorSubscriber.INSTANCE;
    if (EventBusHolder.bus == null) {
      EventBusHolder.bus = CommonsRegistry.INSTANCE.lookup(EventBus.class);
    }
    // After this subscription, AkamaiError events published on the bus reach
    // AkamaiErrorSubscriber. The bus is looked up lazily like the other holders.
    EventBusHolder.bus.subscribe(akamaiHandler);

    InterceptorConfig config = this.interceptorConfig;
    // A synchronized list collects the interceptors, and the sort below sets their final order,
    // not the order they are added in.
    List interceptors = Collections
        .synchronizedList(new ArrayList<>());

    interceptors.add(new ConfigInterceptor(config.settings));
    interceptors.add(new DefaultInterceptor());
    // ProductsManager is a lazily created shared instance. Its CSS is loaded and init runs before
    // it is wrapped in ProductsInterceptor.
    if (ProductsManager.instance == null) {
      ProductsManager.instance = new ProductsManager();
    }
    ProductsManager.instance.loadCss(this);
    ProductsManager.instance.init(this, null);
    interceptors.add(new ProductsInterceptor(ProductsManager.instance));

    Collections.sort(interceptors, (Comparator) new InterceptorComparator());

    InterceptorConfig.setInterceptors(interceptors);

    DefaultSharedPrefConstants sampleStatusKey = DefaultSharedPrefConstants.KEY_SAMPLE_SE_ALGO_SPEC_STATUS;
    if (PreferencesHelper.preferences == null) {
      PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
    }
    // Defaults to true when the key has never been stored.
    boolean sampleStatusRequired = PreferencesHelper.preferences.getBoolean(sampleStatusKey, true);

    try {
      // Any exception from the sample encryption check is logged as a warning, so it never stops
      // startup.
      FeatureFlags.checkSampleEncryption(TAG, sampleStatusRequired);
    } catch(Exception ex) {
      String message = "Exception during sample encryption/decryption. Ex: " + ex.getMessage();
      if (LoggerHolder.logger == null) {
        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
      }
      LoggerHolder.logger.warn(TAG, message);
    }

    BioCatch.init(this);

    PerformanceMonitor monitor = CommonsRegistry.INSTANCE.lookup(PerformanceMonitor.class);
    // The AppDynamics agent starts only when the registered monitor is AppDynamicsMonitor and the
    // holder reports it enabled.
    if (monitor instanceof AppDynamicsMonitor) {
      if (AppDynamicsHolder.Companion.isEnabled()) {
        Context applicationContext = getApplicationContext();
        Set<String> excludedUrls = new LinkedHashSet<>();
        String[] excludedUrlPatterns = applicationContext.getResources()
            .getStringArray(org.banksa.bank.R.array.buildconfig_appDynamicsExcludedURLs);
        // The LinkedHashSet keeps the excluded URL patterns in resource order and drops
        // duplicates.
        Collections.addAll(excludedUrls, excludedUrlPatterns);
        AgentSettings.Builder builder = new AgentSettings.Builder((byte) 0);
        builder.appKey = applicationContext.getString(org.banksa.bank.R.string.eum_app_key);
        builder.context = applicationContext;
        builder.collectorUrl = applicationContext.getString(org.banksa.bank.R.string.buildconfig_appDynamicsCollectorURL);
        builder.screenshotUrl = applicationContext.getString(org.banksa.bank.R.string.buildconfig_appDynamicsScreenShotURL);
        builder.screenshotsEnabled = applicationContext.getResources()
            .getBoolean(org.banksa.bank.R.bool.buildconfig_appDynamicsScreenShotEnabled);
        // A logging-enabled resource gives level 2, and otherwise level 4. The check below accepts
        // only 1, 2 or 4, so both choices pass it.
        int loggingLevel;
        if (applicationContext.getResources()
            .getBoolean(org.banksa.bank.R.bool.buildconfig_appDynamicsLoggingEnabled)) {
          loggingLevel = 2;
        } else {
          loggingLevel = 4;
        }
        if (loggingLevel != 1 && loggingLevel != 2 && loggingLevel != 4) {
          throw new IllegalArgumentException("Invalid Logging Level: ".concat(String.valueOf(loggingLevel)));
        }
        builder.loggingLevel = loggingLevel;
        builder.captureMode = applicationContext.getResources()
            .getInteger(org.banksa.bank.R.integer.buildconfig_appDynamicsInteractionCaptureMode);
        builder.crashReporting = true;
        builder.excludedUrls = excludedUrls;
        // When capture is not allowed, the capture mode read from resources is replaced with 0.
        if (!builder.captureAllowed) {
          builder.captureMode = 0;
        }
        // The screenshot URL falls back first to the collector URL and then to the fixed default
        // host. For example, a collector of "X" with no screenshot URL gives a screenshot URL of
        // "X". The collector URL has its own fixed default.
        if (builder.screenshotUrl == null) {
          String collectorUrl = builder.collectorUrl;
          if (collectorUrl != null) {
            builder.screenshotUrl = collectorUrl;
          }
        }
        if (builder.screenshotUrl == null) {
          builder.screenshotUrl = "https://image.eum-appdynamics.com";
        }
        if (builder.collectorUrl == null) {
          builder.collectorUrl = "https://mobile.eum-appdynamics.com";
        }
        if (builder.channelFactory == null) {
          builder.channelFactory = new DefaultChannelFactory();
        }
        // The builder fields are passed by position, so their order must match the AgentSettings
        // constructor's parameters.
        MonitoringAgent.start(new AgentSettings(builder.appKey, builder.context, builder.collectorUrl,
            builder.screenshotUrl, builder.loggingLevel, builder.channelFactory, builder.appName,
            builder.excludedUrls, builder.checkInstrumentation, builder.captureAllowed, builder.crashCallback,
            builder.requestCallback, builder.captureMode, builder.screenshotsEnabled, builder.crashReporting,
            builder.autoInstrumentation, builder.jsAgentInjection, builder.networkCapture));
        monitor.setUser("");
      }
    }
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    // The toast appears only when the bit with value 2 is set in the context provider's flags.
    if ((AppContextProvider.get().flags & 2) > 0) {
      Toast.makeText(this.getApplicationContext(), "Low on memory, app may exit...", Toast.LENGTH_LONG).show();
    }
    return;
  }

  @Override
  public void onTrimMemory(int trimLevel) {
    super.onTrimMemory(trimLevel);
    // Trim levels of 20 and above clear the Picasso image cache, and lower levels leave it alone.
    if (trimLevel >= 20) {
      PicassoLoader.INSTANCE.clear();
    }
  }

  @Override
  public final AndroidInjector<Object> androidInjector() {
    return this.activityInjector;
  }

  /**
   * StartupCallback also logs its failures under this tag.
   */
  static final String TAG = "ApplicationBase";

}
