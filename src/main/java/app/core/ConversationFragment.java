/*
 * Runs the consumer conversation screen: it reads brand, auth and view parameters from its
 * arguments, prepares the shared consumer state and configuration, and wires the message list, the
 * input bar, the attachment menu and the connection status bar to that state. The lifecycle drives
 * the connection. onResume registers the broadcast receivers and event buses, marks the brand as
 * foreground and starts the connection with the newest auth params. onPause unregisters them,
 * schedules a disconnect and saves the list's scroll position. Camera, document, file-save and
 * date-picker results return through request codes or result launchers. The flags
 * waitingForPermission, launchingActivity and startingExternalActivity tell onPause and onStop
 * that leaving the screen is only a temporary trip. Overlay child fragments share one container,
 * are found by tag and are unwound in a fixed order by onBackPressed.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.webkit.MimeTypeMap;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdedex.api.response.types.CSAT;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.api.response.types.DialogType;
import com.evdedex.api.sdk.PermissionType;
import com.evdedex.infra.Infra;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.messaging_ui.fragment.ConnectionStatusController;
import com.evdedex.infra.messaging_ui.fragment.FeedbackFragment;
import com.evdedex.infra.messaging_ui.notification.NotificationController;
import com.evdedex.infra.messaging_ui.uicomponents.AmsEnterMessage;
import com.evdedex.infra.messaging_ui.uicomponents.AttachmentMenu;
import com.evdedex.infra.messaging_ui.uicomponents.ScrollDownIndicator;
import com.evdedex.infra.messaging_ui.uicomponents.list.ChatMessageListRecyclerView;
import com.evdedex.infra.messaging_ui.uicomponents.list.StartOnAttachListener;
import com.evdedex.infra.messaging_ui.view.adapter.copybehavior.ContextualItemAction;
import com.evdedex.infra.model.LPWelcomeMessage;
import com.evdedex.infra.otel.LPTraceType;
import com.evdedex.infra.ui.view.adapter.viewholder.BaseViewHolder;
import com.evdedex.infra.ui.view.ui.progress.LPProgressBar;
import com.evdedex.infra.utils.ImageUtils;
import com.evdedex.lpdatepicker.Type;
import com.evdedex.messaging.background.filesharing.FileSharingType;
import com.evdedex.messaging.commands.tasks.FetchConversationManager;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.banksa.bank.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main conversation screen: shows the message list and the message input area.
 */
public class ConversationFragment extends Fragment implements ConversationActions, ContextualItemAction, MessageActionsCallbacks,
        ConversationMenuCallbacks, TextCallback, SdkEventCallbacks, ConnectionStatusController.d, ConnectionCallbacks {

    private static final String TAG = "ConversationFragment";

    static {
        // Runs once, when the class is first loaded, so logging is switched on before any instance
        // writes its first log line.
        LogConfig.setEnabled(true);
    }

    /**
     * Set from the arguments in onCreate. brandIdProvider reads this field for both its brand and
     * its target id, so brand id and target id are the same value in every lookup below.
     */
    protected String brandId;
    /**
     * Filled from a string resource in onActivityCreated and set to null by refreshDialogState
     * when there is no open dialog on an open socket. setAgentTyping checks it to choose between
     * the named and the generic typing announcement.
     */
    String brandName;
    /**
     * Read from configuration in onActivityCreated. When true, setAgentTyping also announces the
     * typing indicator to accessibility services each time the indicator is shown.
     */
    private boolean announceAgentTyping;
    /**
     * Chooses where the typing indicator appears: inside the message list as a bubble when true,
     * otherwise through the host's setTyping.
     */
    private boolean showAgentTypingInBubble;
    ConversationView fragmentHost;

    private ConnectionStatusController connectionStatusView;
    TtrViewHolder conversationStatus;
    AmsEnterMessage enterMessage;
    private AttachmentMenu attachmentMenu;
    private View liveRegionView;
    private TextView emptyView;
    private LPProgressBar offlineProgressBar;
    private RelativeLayout enterMessageContainer;
    private View loadingView;
    /**
     * Starts from the read_only argument, is overridden by viewParams in onCreate and by saved
     * state in onCreateView, and decides whether the input bar is shown.
     */
    private boolean readOnly = false;
    ChatMessageListRecyclerView messageList;
    private boolean sdkMode;
    private ContextualItemAdapter contextualMenu;
    /**
     * Selected item positions restored from saved state and passed to the contextual menu adapter.
     * It stays null on a fresh start.
     */
    private ArrayList<Integer> contextualBehaviorState;
    private AuthParams authParams;
    ChatState2 viewParams;
    private boolean contextualFileMode;
    String conversationId;
    /**
     * Layout manager state restored in onActivityCreated. It is applied only in onHistoryLoaded,
     * once the list has items to scroll to.
     */
    private Parcelable recyclerViewState;

    private TtrHost brandIdProvider;
    /**
     * Last socket-ready value that was seen. It is seeded in onResume, and
     * handleConnectionBroadcast calls onConnectionChanged only when a broadcast carries a
     * different value.
     */
    private boolean socketReady;
    /**
     * With socketConnected, gates the loading view under hide-until-auth: the view hides only once
     * both are true. Both are written to saved state only while co-browse is active.
     */
    private boolean authenticated;
    private boolean socketConnected;
    /**
     * Set just before a permission request launches and cleared in the result callbacks. onPause
     * and onResume read it so the permission dialog does not tear down the connection or clear the
     * external-activity flag.
     */
    boolean waitingForPermission;
    /**
     * Work to run once after the multi-permission request is answered, whether or not the
     * permissions were granted. The callback runs it and then clears it.
     */
    Runnable pendingAction;
    /**
     * True while the date picker activity is open. It stops onStop from halting audio and onPause
     * from disconnecting, and it is cleared by the date-picker result and by onResume.
     */
    private boolean launchingActivity;
    /**
     * True while the camera, document picker, file-save dialog or share chooser is in front. With
     * a stale account, onStop then starts the background service and onPause skips clearing the
     * database.
     */
    private boolean startingExternalActivity;
    /**
     * Set when the co-browse activity is started. isCobrowseActive treats it like the stored
     * active flag until the next onPause resets it.
     */
    private boolean cobrowseRequested;

    /**
     * Both system receivers are created on the first onResume and reused. They are registered on
     * each resume and unregistered in onPause and again in onDestroy.
     */
    private BroadcastReceiver brandReceiver;
    private BroadcastReceiver cobrowseReceiver;
    /**
     * Event buses are built on the first onResume and re-registered on later resumes. onPause
     * unregisters them, except the co-browse-received bus while co-browse is active.
     */
    private EventBus2 socketReceiver;
    private EventBus2 conversationReceiver;
    private EventBus2 dialogReceiver;
    private EventBus2 agentTypingReceiver;
    private EventBus2 unauthenticatedExpiredReceiver;
    private EventBus2 formUrlReceiver;
    private EventBus2 cobrowseWebViewReceiver;
    private EventBus2 cobrowseReceivedReceiver;
    private EventBus2 agentChangedReceiver;
    private EventBus2 fileUploadFailedReceiver;

    /**
     * Launchers are registered in onAttach or onCreate and unregistered in onDetach.
     */
    private ActivityResultLauncher<PickVisualMediaRequest> photoPickerLauncher;
    ActivityResultLauncher<String> permissionLauncher;
    private ActivityResultLauncher<String> cameraPermissionLauncher;
    private ActivityResultLauncher<String[]> multiPermissionLauncher;

    /**
     * Packs every argument into one Bundle. SDKMode is set to true here, so fragments built this
     * way skip the custom background in onCreateView. read_only repeats viewParams.readOnly, which
     * onCreate applies again.
     */
    public static ConversationFragment newInstance(String brandId, AuthParams authParams, ChatState2 viewParams) {
        Bundle bundle = new Bundle();
        bundle.putString("brand_id", brandId);
        bundle.putParcelable("auth_key", authParams);
        bundle.putBoolean("read_only", viewParams.readOnly);
        bundle.putParcelable("view_params", viewParams);
        bundle.putBoolean("SDKMode", true);
        ConversationFragment conversationFragment = new ConversationFragment();
        conversationFragment.setArguments(bundle);
        return conversationFragment;
    }

    @Override
    public void onAttach(Context context) {
        // The result launchers are registered here, before the fragment is created, because the
        // activity result API throws an IllegalStateException when registerForActivityResult is
        // called once the fragment has reached the created state.
        super.onAttach(context);

        // Audio permission result for voice recording. On denial it reads the stored flag for this
        // brand about the permission dialog and hands the outcome to PermissionUtils, which needs
        // a live activity.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            waitingForPermission = false;
            if (!isGranted) {
                Preferences2.getInstance();
                boolean requestPermissionStatus = Preferences2.getBoolean("pref_record_permission_dialog_status", brandId, false);
                if (getActivity() != null)
                    PermissionUtils.handleNotGrantedPermission(brandId, 3, Manifest.permission.RECORD_AUDIO, PermissionType.VOICE_RECORDING, requestPermissionStatus, getActivity());
            }
        });

        // On grant the camera opens straight away. On denial startingExternalActivity is cleared,
        // so the later onStop and onPause treat leaving the screen as a real exit.
        cameraPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            waitingForPermission = false;
            if (isGranted) {
                startCamera();
            } else {
                startingExternalActivity = false;
                Preferences2.getInstance();
                boolean requestPermissionStatus = Preferences2.getBoolean("pref_camera_permission_dialog_status", brandId, false);
                if (getActivity() != null)
                    PermissionUtils.handleNotGrantedPermission(brandId, 2, Manifest.permission.CAMERA, PermissionType.PHOTO_SHARING, requestPermissionStatus, getActivity());
            }
        });

        // The per-permission result map is not inspected: pendingAction runs even if the user
        // refused, and it is cleared afterwards so it runs only once.
        multiPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            waitingForPermission = false;
            if (pendingAction != null) {
                pendingAction.run();
                pendingAction = null;
            }
        });

        // Creates the shared ConfigStore2 singleton on first use and reuses it after that.
        ConfigStore2 configStore = ConfigStore2.instance == null ? ConfigStore2.instance = new ConfigStore2() : ConfigStore2.instance;
        Resources resources = context.getResources();
        // The country comes from the deprecated single locale field, while the locale comes from
        // the first entry of the locale list, which is the user's top preference.
        configStore.country = resources.getConfiguration().locale.getCountry();
        configStore.locale = resources.getConfiguration().getLocales().get(0);

        // Map legacy ISO language codes to their current ones
        String languageCode = configStore.locale.getLanguage();
        // Java's Locale reports some languages under their legacy ISO codes. For example, a Hebrew
        // locale yields "iw", which matches case-insensitively here and is stored as "he".
        if (languageCode.equalsIgnoreCase("iw")) {
            languageCode = "he";
        } else if (languageCode.equalsIgnoreCase("in")) {
            languageCode = "id";
        } else if (languageCode.equalsIgnoreCase("ji")) {
            languageCode = "yi";
        }
        configStore.language = languageCode;

        // Only when consumer state exists: fills the masked-message texts from localized resources
        // and drops any earlier masking override.
        if (SdkInstance.getInstance().consumerState != null) {
            ConsumerState c = SdkInstance.getInstance().consumerState;
            c.realTimeMaskedMessage = context.getString(R.string.lp_system_message_real_time_masked);
            c.clientOnlyMaskedMessage = context.getString(R.string.lp_system_message_client_only_masked);
            c.maskingOverride = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments exist, as newInstance sets them. getArguments() returning null would
        // throw here.
        this.brandId = getArguments().getString("brand_id");
        this.readOnly = getArguments().getBoolean("read_only");
        this.viewParams = (ChatState2) getArguments().getParcelable("view_params");
        ConsumerState messaging = SdkInstance.getInstance().consumerState;

        boolean keepWelcomeMessage = false;
        AuthParams cachedAuthParams = null;

        // Restore path. The contextual selection, connection flags and cached auth params come
        // back, and keepWelcomeMessage becomes true, because onSaveInstanceState writes it as true
        // in every call.
        if (savedInstanceState != null) {
            contextualBehaviorState = savedInstanceState.getIntegerArrayList("bundle_contextual_behavior_state");
            contextualFileMode = savedInstanceState.getBoolean("bundle_contextual_behavior_state_file", false);
            keepWelcomeMessage = savedInstanceState.getBoolean("keep_welcome_message", false);
            socketConnected = savedInstanceState.getBoolean("bundle_is_connected", false);
            authenticated = savedInstanceState.getBoolean("bundle_is_authenticated", false);
            // From API 33 the typed getParcelable overload is used. Older releases only have the
            // untyped form, which needs a cast.
            if (Build.VERSION.SDK_INT >= 33) {
                cachedAuthParams = savedInstanceState.getParcelable("bundle_cached_auth_params", AuthParams.class);
            } else {
                cachedAuthParams = (AuthParams) savedInstanceState.getParcelable("bundle_cached_auth_params");
            }
        } else {
            // Clear the co-browse state
            Preferences2.setBoolean("cobrowse.is_active", brandId, false);
            if (messaging != null) {
                // Clear the offline state
                OfflineMessageManager offlineMessageManager = messaging.offlineMessageManager;
                if (offlineMessageManager != null) {
                    // The offline state is cleared on a background task, so onCreate does not wait
                    // on storage.
                    AsyncTask2 task = new AsyncTask2<>(() -> OfflineMessageManager.clearOfflineState(offlineMessageManager));
                    TaskExecutor.execute(new TaskRunnable(task));
                }
            }
        }

        // Runs on a fresh start only, because a restored state brings keepWelcomeMessage back as
        // true. Stored messages are deleted in the background, the consumer id for the brand is
        // cleared, and the preference store is emptied with a synchronous commit.
        if (messaging != null && !keepWelcomeMessage) {
            AmsMessages amsMessages = messaging.amsMessages;
            if (amsMessages != null) {
                AsyncTask2 task = new AsyncTask2<>(() -> amsMessages.deleteAllMessages());
                TaskExecutor.execute(new TaskRunnable(task));
            }

            // Clear the consumer identifier
            ConsumerState.setConsumerId(null, brandId);
            Preferences2 preferenceStore = messaging.preferenceStore;
            if (preferenceStore != null) {
                Preferences2.preferences.edit().clear().commit();
            }
        }

        // Auth params from saved state win over the argument. onResume may have replaced them with
        // newer ones from the accounts controller, and onSaveInstanceState stores that newer copy.
        if (cachedAuthParams != null) {
            authParams = cachedAuthParams;
        } else {
            this.authParams = (AuthParams) getArguments().getParcelable("auth_key");
        }

        if (viewParams != null) {
            // viewParams has the last word on readOnly during creation, over the read_only
            // argument.
            this.readOnly = viewParams.readOnly;
        }

        this.sdkMode = getArguments().getBoolean("SDKMode");

        Preferences2.getInstance();
        // Upgrade chores gated by an app-level flag: reset database encryption if asked, clear the
        // brand data, then set the flag back to false so the work runs once for each time the flag
        // is raised.
        boolean value = Preferences2.getBoolean("SDK_VERSION_CHANGED_CLEAR_DATABASE_KEY", "appLevelPreferences", false);
        if (value) {
            Logger4.debug(TAG, "Doing tasks when upgrading sdk version", null);
            Preferences2.getInstance();
            boolean needToFixDbEncrypting = Preferences2.getBoolean("RESET_DB_ENCRYPTION_SERVICE_KEY", "appLevelPreferences", false);
            if (needToFixDbEncrypting) {
                Logger4.debug(TAG, "Need to reset DBEncryptionService", null);
                ConsumerState.resetDatabaseEncryption();
                Preferences2.getInstance();
                Preferences2.remove("RESET_DB_ENCRYPTION_SERVICE_KEY", "appLevelPreferences");
            }
            clearDatabaseForRefetch();
            Preferences2.getInstance();
            Preferences2.setBoolean("SDK_VERSION_CHANGED_CLEAR_DATABASE_KEY", "appLevelPreferences", false);
        }
        Logger4.debug(TAG, "initConversationProvider", null);
        this.brandId = getArguments().getString("brand_id");
        // The provider reads the brandId field when it is called rather than copying it, so both
        // getters follow any later change to the field.
        this.brandIdProvider = new TtrHost() {

            @Override
            public String getTargetId() {
                return brandId;
            }

            @Override
            public String getBrandId() {
                return brandId;
            }
        };
        this.contextualMenu = new ToolbarContextualItemAdapter(this.contextualBehaviorState, this.contextualFileMode);
        // The configuration flag picks a toolbar-based or a menu-based contextual adapter. Either
        // one receives the restored selection positions and the file-mode flag.
        if (ConfigurationResources.getBoolean(R.bool.contextual_menu_on_toolbar)) {
            this.contextualMenu = new ToolbarContextualItemAdapter(this.contextualBehaviorState, this.contextualFileMode);
        } else {
            this.contextualMenu = new MenuContextualItemAdapter(this.contextualBehaviorState, this.contextualFileMode);
        }

        // The contextual menu calls back into this fragment, for example through performAction for
        // share and open.
        this.contextualMenu.setItemAction(this);

        // The picker returns null when the user backs out. Otherwise the longer side of the image
        // bounds travels with the file, and the two-argument sendFile passes false for deletion,
        // unlike camera captures.
        photoPickerLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), result -> {
            if (result != null) {
                String filePath = String.valueOf(result);
                sendFile(Uri.parse(filePath), ImageUtils.getLongerSide(ImageUtils.readImageBounds(ConversationFragment.this.getActivity(), result), true));
            }
        });
        Logger4.debug(TAG, "preparePhotoPickerActivity", null);
    }

    @Override
    public void onDetach() {
        // Null checks cover a detach that happens before onCreate, when the photo picker launcher
        // has not been registered yet.
        if (photoPickerLauncher != null) photoPickerLauncher.unregister();
        if (permissionLauncher != null) permissionLauncher.unregister();
        if (cameraPermissionLauncher != null) cameraPermissionLauncher.unregister();
        if (multiPermissionLauncher != null) multiPermissionLauncher.unregister();

        super.onDetach();
    }

    @Override
    public void onStart() {
        ActivityTracker.track(this, 0);
        super.onStart();
        // Set here and cleared in onDestroy.
        ConversationBackgroundState.stateChanged = true;
        // The menu gets the current activity through a method reference rather than a stored copy.
        // onStop removes the listener.
        SelectionListener selectionListener = ConversationFragment.this::getActivity;
        contextualMenu.setSelectionListener(selectionListener);

        // With offline messaging enabled, completes the earliest enable-offline trace by reporting
        // success for its trace id, if that trace has a recorder.
        if (ConfigurationResources.getBoolean(R.bool.lp_is_offline_messaging_enabled)) {
            Trace span = TelemetryManager.findEarliestTrace(LPTraceType.ENABLE_OFFLINE_MESSAGING);
            if (span != null) {
                RequestListener recorder = span.resource;
                if (recorder != null) {
                    recorder.onSuccess(span.traceId);
                }
            }
        }
    }

    @Override
    public void onStop() {
        ActivityTracker.track(this, 1);
        super.onStop();
        Logger4.debug(TAG, "onStop:", null);
        // Audio playback stops when the screen leaves, except when the date picker is the cause.
        if (this.messageList != null && !this.launchingActivity) {
            MessagesAsListLoader listHandler = this.messageList.af;
            if (listHandler != null) {
                MessageListAdapter adapter = listHandler.adapter;
                if (adapter.audioPlayer.isPlaying()) {
                    adapter.audioPlayer.stop();
                }
            }
        }

        // Assumes consumer state is set. When the user is leaving for an external activity or the
        // date picker and the account is stale, the background service is started with the brand
        // id, and onResume stops it again.
        boolean isStale = SdkInstance.getInstance().consumerState.accountsController.isStale(brandId);
        if ((this.startingExternalActivity || this.launchingActivity) && isStale) {
            try {
                Intent serviceIntent = new Intent(getActivity().getBaseContext(), ConversationInBackgroundService.class);
                serviceIntent.putExtra("bundle_brand_id", brandId);
                getActivity().startService(serviceIntent);
            } catch (Exception e) {
                Logger4.error(TAG, ErrorCode.ERR_000000E7, "Failed to start ConversationInBackgroundService: ", e);
            }
        }

        // Drops the selection listener so the menu no longer reaches the activity while the screen
        // is stopped.
        contextualMenu.setSelectionListener((SelectionListener) null);
        FetchConversationManager.clearFetchStates();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger4.debug(TAG, "onCreateView = " + this.brandId, null);
        View rootView = inflater.inflate(R.layout.lpmessaging_ui_fragment_conversation, container, false);

        // The conversation id and readOnly are restored here, before the view is built, so the
        // input bar visibility set in onViewCreated uses the restored value.
        if (savedInstanceState != null) {
            this.conversationId = savedInstanceState.getString("bundle_conversation_id");
            this.readOnly = savedInstanceState.getBoolean("read_only");
        }

        if (!sdkMode) {
            // Only outside SDK mode. BitmapFactory returns null for drawables that are not
            // bitmaps, such as XML shapes, so those fall back to the plain background colour.
            if (BitmapFactory.decodeResource(getResources(), R.drawable.conversation_background) != null) {
                rootView.setBackground(getResources().getDrawable(R.drawable.conversation_background));
            } else {
                rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.conversation_background));
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        enterMessageContainer = (RelativeLayout) rootView.findViewById(R.id.lpui_list_enter_msg_container);
        attachmentMenu = (AttachmentMenu) rootView.findViewById(R.id.attachment_menu);
        this.liveRegionView = rootView.findViewById(R.id.lpui_live_region_view);
        // setup recycler view here
        this.messageList = (ChatMessageListRecyclerView) rootView.findViewById(R.id.lpui_recycler_view);
        this.messageList.setAnnouncer(this);

        this.emptyView = (TextView) rootView.findViewById(R.id.lpui_recycler_view_empty_view);
        this.loadingView = rootView.findViewById(R.id.lpui_loading_view);
        // The loading view starts visible only with hide-until-auth on and offline messaging off.
        // Connection broadcasts and hideEmptyView hide it later.
        boolean isHideUntilAuthEnabled = ConfigurationResources.getBoolean(R.bool.lp_hide_ui_until_auth);
        if (isHideUntilAuthEnabled && !ConfigurationResources.getBoolean(R.bool.lp_is_offline_messaging_enabled)) {
            this.loadingView.setVisibility(View.VISIBLE);
        } else {
            this.loadingView.setVisibility(View.GONE);
        }

        // The cache size comes from configuration, so RecyclerView keeps that many off-screen item
        // views ready for reuse.
        int cacheSize = ConfigurationResources.getInteger(R.integer.recycler_view_cache_size);
        messageList.setItemViewCacheSize(cacheSize);
        Logger4.debug(TAG, "onViewCreated: Set RecyclerView cache size to " + cacheSize, null);

        // setup enter msg
        enterMessage = (AmsEnterMessage) rootView.findViewById(R.id.lpui_enter);

        offlineProgressBar = (LPProgressBar) rootView.findViewById(R.id.lpmessaging_ui_offline_progressbar);

        enterMessage.setBrandIdProvider(brandIdProvider);
        enterMessage.setAnnouncer(this);
        enterMessage.setIsOfflineMessagingEnabled(ConfigurationResources.getBoolean(R.bool.lp_is_offline_messaging_enabled));
        enterMessage.setEnterMessageListener(new EnterMessageListener() {
            @Override
            public final void onVoiceRecordRequested(EnterMessageCallback callback) {
                // Without RECORD_AUDIO: the SDK callback is told on the main thread that
                // permission was denied, waitingForPermission keeps onPause from disconnecting,
                // the request is launched, and this recording is aborted. The user must start the
                // recording again after granting.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    CallbackDispatcher dispatcher = SdkInstance.getInstance().consumerState.callbackDispatcher;
                    Infra.instance.postOnMainThread(new PermissionDeniedTask(dispatcher, PermissionType.VOICE_RECORDING));
                    waitingForPermission = true;
                    permissionLauncher.launch(Manifest.permission.RECORD_AUDIO, null);
                    callback.abort();
                } else {
                    callback.proceed();
                }
            }
        });

        enterMessage.setVisibility(this.readOnly ? View.GONE : View.VISIBLE);

        enterMessage.setOverflowMenu(attachmentMenu);
        // Each menu option hides the menu before opening its picker.
        attachmentMenu.setListener(new AttachmentMenu.d() {
            @Override
            public final void onGalleryClicked() {
                attachmentMenu.hide();
                openPhotoPicker();
            }

            @Override
            public final void onCameraClicked() {
                attachmentMenu.hide();
                onCameraSelected();
            }

            @Override
            public final void onDocumentClicked() {
                attachmentMenu.hide();
                openDocumentPicker();
            }
        });

        this.connectionStatusView = (ConnectionStatusController) rootView.findViewById(R.id.lpmessaging_ui_connection_status_view);
        // The status bar announces through this fragment and reports its visibility changes to
        // onVisibilityChanged.
        connectionStatusView.setAnnouncer(this);
        connectionStatusView.setOnVisibilityChangedListener(this);
    }

    final void sendFile(Uri pathToFileToSend, int size) {
        // Picked or passed-in files are sent without deleting the source afterwards.
        sendFile(pathToFileToSend, size, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger4.debug(TAG, "onActivityCreated", null);
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        // A host that does not implement ConversationView gets a NoOp, so later host calls still
        // work.
        if (activity instanceof ConversationView) {
            fragmentHost = (ConversationView) activity;
        } else {
            // Initialize a fake instance with nothing inside
            fragmentHost = new ConversationView.NoOp();
        }

        boolean initialized = false;
        // Both the UI manager's infra and the consumer state must be ready. Otherwise the fragment
        // removes itself and returns, and conversationStatus, brandName and the list setup stay
        // unset.
        if (MessagingUiManager.getInstance().infraManager != null && ConsumerState.isInitialized()) {
            initialized = true;
        }

        Logger4.debug(TAG, "onActivityCreated isInitialized = " + initialized, null);
        if (!initialized) {
            Logger4.debug(TAG, "onActivityCreated removing fragment! ", null);
            try {
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            } catch (Exception e) {
                String activityName = getActivity() != null ? getActivity().getClass().getName() : "";
                Logger4.error(TAG, ErrorCode.ERR_00000150, "onActivityCreated: Failed to remove attached fragment from activity: " + activityName, e);
            }
            return;
        }

        // first call to messaging is made here
        ConsumerState.registerBrand(this.brandId);
        ConsumerState consumerState = SdkInstance.getInstance().consumerState;
        Logger4.debug("Messaging", "Setting conversation view params : " + this.viewParams, null);
        consumerState.viewParams = this.viewParams;

        Preferences2.getInstance();
        // A non-empty stored unregister token means an earlier push unregister is still pending
        // for this brand, so the command runs it with that token.
        if (!TextUtils.isEmpty(Preferences2.getString("CONSUMER_UNREGISTER_PUSHER_PREFERENCE_KEY", this.brandId, ""))) {
            ConsumerState messagingState = SdkInstance.getInstance().consumerState;
            final String brandId = this.brandId;
            Preferences2.getInstance();
            final String token = Preferences2.getString("CONSUMER_UNREGISTER_PUSHER_PREFERENCE_KEY", this.brandId, "");
            new UnregisterPusherCommand(messagingState, brandId, token).execute();
        }

        if (savedInstanceState != null) {
            // The list state is only kept here and applied in onHistoryLoaded. A FeedbackFragment
            // that survived recreation puts the host back into feedback mode.
            recyclerViewState = savedInstanceState.getParcelable("chat_messaging_list_recycler_view_state");
            // Find the fragment if any
            FeedbackFragment fragment = (FeedbackFragment) this.getChildFragmentManager().findFragmentByTag("FeedbackFragment");
            if (fragment != null) {
                fragmentHost.setFeedbackMode(true, fragment);
            }
        }

        ScrollListener scroll;
        // Uses the real scroll-down indicator when enabled, otherwise a NoOp listener, so
        // showConversation always receives a listener.
        if (ConfigurationResources.getBoolean(R.bool.scroll_down_indicator_enabled)) {
            ScrollDownIndicator indicator = (ScrollDownIndicator) getView().findViewById(R.id.lpui_scroll_down_indicator);
            scroll = indicator;
            indicator.setAnnouncer(this);
        } else {
            scroll = new ScrollListener.NoOp();
        }

        // Initialize the message list once it is attached to the window
        ChatMessageListRecyclerView list = this.messageList;
        ConsumerState messaging = SdkInstance.getInstance().consumerState;
        String providerBrandId = this.brandIdProvider.getBrandId();
        ContextualItemAdapter menu = this.contextualMenu;
        Logger4.debug("ChatMessageListRecyclerView", "isAttachedToWindow = " + list.isAttachedToWindow(), null);
        // Before the list is attached to a window, showing the conversation waits on a
        // window-attach listener. Otherwise it runs straight away with the same brand, scroll
        // listener and menu.
        if (!list.isAttachedToWindow()) {
            list.getViewTreeObserver().addOnWindowAttachListener(new StartOnAttachListener(list, providerBrandId, scroll, menu, messaging));
        } else {
            list.showConversation(providerBrandId, scroll, menu);
        }
        this.messageList.setConversationViewCallback(this);
        this.brandName = getString(R.string.brand_name);

        this.announceAgentTyping = ConfigurationResources.getBoolean(R.bool.announce_agent_typing);
        this.showAgentTypingInBubble = ConfigurationResources.getBoolean(R.bool.show_agent_typing_in_message_bubble);

        // Built after the view exists, because it takes the root view. onResume and onPause use it
        // for the TTR and off-hours buses.
        conversationStatus = new TtrViewHolder(getActivity(), this.getResources(), getView(), this.brandIdProvider);

        refreshDialogState();
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        savedState.putString("bundle_conversation_id", this.conversationId);
        savedState.putBoolean("read_only", readOnly);
        // Written as true every time, so the onCreate that follows a recreation keeps stored
        // messages and preferences.
        savedState.putBoolean("keep_welcome_message", true);
        // Connection flags are saved only while co-browse is active. Otherwise a restored fragment
        // starts with both false and waits for fresh broadcasts.
        if (isCobrowseActive()) {
            savedState.putBoolean("bundle_is_connected", socketConnected);
            savedState.putBoolean("bundle_is_authenticated", authenticated);
        }

        // List position and contextual selection are saved only once the list, its layout manager
        // and the menu exist. Otherwise an error is logged and they are skipped.
        if (messageList != null && messageList.getLayoutManager() != null && this.contextualMenu != null) {
            savedState.putParcelable("chat_messaging_list_recycler_view_state", messageList.getLayoutManager().onSaveInstanceState());
            savedState.putIntegerArrayList("bundle_contextual_behavior_state", this.contextualMenu.getSelectedPositions());
            savedState.putBoolean("bundle_contextual_behavior_state_file", this.contextualMenu.isFileMode());
        } else {
            Logger4.error(TAG, ErrorCode.ERR_0000014D, "onSaveInstanceState is called when ConversationFragment is not initialized", null);
        }

        if (authParams != null) {
            savedState.putParcelable("bundle_cached_auth_params", authParams);
        }
        super.onSaveInstanceState(savedState);
    }

    /**
     * Needs the view, because enterMessage is used unchecked. On connect it marks the chat ACTIVE
     * and runs an engagement task. It always updates the host's urgent option and any open
     * feedback fragment.
     */
    private void onConnectionChanged(boolean isConnected) {
        Logger4.debug(TAG, "onConnectionChanged isConnected = " + isConnected, null);
        this.enterMessage.onConnectionChanged(isConnected);
        if (messageList != null) {
            this.messageList.onConnectionChanged(isConnected);
        }

        if (isConnected) {
            ConsumerState consumerState = SdkInstance.getInstance().consumerState;
            consumerState.changeChatState(brandId, brandId, ChatState.ACTIVE);
            ConversationRepository conversations = SdkInstance.getInstance().consumerState.conversationStore;
            TaskExecutor.execute(new EngagementTask(conversations, brandId));
        }

        if (this.getActivity() instanceof ConversationCallbacks) {
            ((ConversationCallbacks) this.getActivity()).setUrgentEnabled(isConnected);
        }

        FeedbackFragment feedbackFragment = (FeedbackFragment) getChildFragmentManager().findFragmentByTag("FeedbackFragment");
        if (feedbackFragment != null) {
            feedbackFragment.onConnectionChanged(isConnected);
        }
    }

    /**
     * @return true if the app manifest requests the given permission
     */
    private static boolean hasCameraPermission(Context context, String permission) {
        String packageName = context.getPackageName();
        try {
            // The check looks at the permissions the manifest declares, not whether they are
            // granted. If the manifest declares none, requestedPermissions is null and the result
            // is false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;

            if (requestedPermissions != null) {
                for (String requestedPermission : requestedPermissions) {
                    if (requestedPermission.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return false;
    }

    private void startCamera() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Proceeds only if some app can handle image capture. Otherwise the camera start fails
            // with a logged error and the flag stays unset.
            if (takePictureIntent.resolveActivity(requireActivity().getPackageManager()) != null) {
                final Context context = getContext().getApplicationContext();
                // The capture URI is stored per brand under pref_lp_photo, so onActivityResult can
                // find the image even if this fragment was recreated while the camera was open.
                Uri imageUri = ImageUtils.createCaptureUri(context, brandId);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                Preferences2.getInstance();
                Preferences2.setString("pref_lp_photo", brandId, imageUri.toString());

                Logger4.debug(TAG, "startCamera: starting camera", null);

                List<ResolveInfo> resolvedIntentActivities = context.getPackageManager()
                        .queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);

                // Read and write access to the URI is granted to every camera app that resolves,
                // so whichever app the user picks can write to EXTRA_OUTPUT.
                for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                    String packageName = resolvedIntentInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }

                Logger4.debug(TAG, "startCamera: imageUri = " + imageUri, null);
                // Set before launch so onStop and onPause treat the camera trip as temporary.
                // Request code 1546 is matched in onActivityResult.
                startingExternalActivity = true;
                startActivityForResult(takePictureIntent, 1546);
            } else {
                Logger4.error(TAG, ErrorCode.ERR_00000157, "Failed to resolve Activity when starting camera", null);
            }
        } catch (Exception e) {
            Logger4.error(TAG, ErrorCode.ERR_000000EA, "IOException launching camera Intent", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger4.debug(TAG, "onActivityResult: resultCode = " + resultCode, null);
        // Camera result: the image comes from the stored URI, not from the intent, and is sent
        // with deletion after sending turned on.
        if (requestCode == 1546 && resultCode == Activity.RESULT_OK) {
            Preferences2.getInstance();
            String imageUriStr = Preferences2.getString("pref_lp_photo", brandId, null);

            if (imageUriStr == null) {
                Logger4.error(TAG, ErrorCode.ERR_000000EC, "onActivityResult: image URI from preferences is null", null);
                return;
            }

            Uri imageUri = Uri.parse(imageUriStr);
            int size = ImageUtils.getLongerSide(ImageUtils.readImageBounds(getActivity(), imageUri), true);
            sendFile(Uri.parse(imageUriStr), size, true);
            startingExternalActivity = false;
        } else if (requestCode == 1547 && resultCode == Activity.RESULT_OK) {
            // Document picker result: files of document type get size 0, and other files get the
            // longer side of their image bounds. Both are sent without deletion.
            if (data != null && data.getData() != null) {
                FileSharingType type = FileSharingHelper.getFileType(data.getData().toString(), getActivity());
                int size = type != null && type.getCommonFileType() == FileSharingType.CommonFileType.DOCUMENT ? 0 : ImageUtils.getLongerSide(ImageUtils.readImageBounds(getActivity(), data.getData()), false);
                sendFile(data.getData(), size, false);
            }
            startingExternalActivity = false;
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK && data != null) {
            Uri destinationPath = data.getData();
            Preferences2.getInstance();
            String srcPath = Preferences2.getString("pref_save_file_path", brandId, null);
            if (TextUtils.isEmpty(srcPath)) {
                return;
            }

            File source = new File(srcPath);
            boolean isFileSaved = FileSaveUtils.copyFile(requireActivity().getApplicationContext(), source, destinationPath);

            if (isFileSaved) {
                String message = getResources().getString(R.string.lp_file_saved_to_toast);
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }

            Logger4.debug(TAG, "Saving file from: srcPath = [" + source.getPath() + "] to dstPath [" + destinationPath.getPath() + "] isFileSaved = " + isFileSaved, null);

        } else if (requestCode == 7) {
            // Cleared for every date-picker result, including a cancel, so onPause goes back to
            // its normal disconnect handling.
            this.launchingActivity = false;

            if (resultCode == Activity.RESULT_OK && data != null) {
                Type type = null;
                String dateFormat = "";

                // Dates arrive in seconds and default to 0 when missing.
                long start = data.getLongExtra("RESULT_START_DATE_IN_SECONDS", 0);
                long end = data.getLongExtra("RESULT_END_DATE_IN_SECONDS", 0);
                // Type and format come from the echoed init info. Without it, type stays null and
                // the message below takes the range branch.
                if (data.hasExtra("CALENDAR_INIT_INFO")) {
                    CalendarInitInfo calendarInitInfo = (CalendarInitInfo) data.getParcelableExtra("CALENDAR_INIT_INFO");
                    type = calendarInitInfo.pickerType;
                    dateFormat = calendarInitInfo.dateFormat;
                }

                Logger4.info(TAG, "REQUEST_DATE_PICKER - RESULT_OK: " + "StartDate = " + start + " - EndDate = " + end + " - pickerType = " + type +
                        " - dateFormat = " + dateFormat, null);

                Locale locale = ConfigStore2.instance == null ? (ConfigStore2.instance = new ConfigStore2()).locale : ConfigStore2.instance.locale;

                Logger4.info(TAG, "locale = " + locale, null);

                JSONObject metadata = new JSONObject();
                try {
                    metadata.put("type", "datePickerResponse");
                    metadata.put("start", start);
                    // end is added only for a range picker. A single-date response carries type
                    // and start only.
                    if (type == Type.RANGE) {
                        metadata.put("end", end);
                    }

                } catch (JSONException e) {
                    Toast.makeText(getContext(), R.string.lpmessaging_general_error_message, Toast.LENGTH_SHORT).show();
                    Logger4.error(TAG, ErrorCode.ERR_0000015E, e.getMessage(), e);
                }

                Logger4.info(TAG, "REQUEST_DATE_PICKER - RESULT_OK: metadata = " + metadata.toString(), null);

                String formattedMessage;
                // Only a SINGLE type gives one formatted date. Any other type, null included,
                // gives "start - end". For example, dates formatted as A and B produce "A - B".
                if (type == Type.SINGLE) {
                    formattedMessage = DateStringUtils.formatDate(start, dateFormat, locale);
                } else {
                    formattedMessage = String.format("%1$s - %2$s",
                            Arrays.copyOf(new Object[]{DateStringUtils.formatDate(start, dateFormat, locale), DateStringUtils.formatDate(end, dateFormat, locale)}, 2));
                }

                Logger4.info(TAG, "REQUEST_DATE_PICKER - RESULT_OK: formatted message = " + formattedMessage, null);

                ConsumerState messaging = SdkInstance.getInstance().consumerState;
                final String brandId = this.brandId;
                JSONArray metadataList = new JSONArray();
                // The metadata object is wrapped in a one-element JSON array for the request
                // parameters.
                ArrayWrapper requestParams = new ArrayWrapper(metadataList.put(metadata));
                OutgoingMessage message = messaging.getMessageFactory(brandId).createMessage(formattedMessage, true);
                // Sent on a background task, with the brand id used as both brand and target.
                TaskExecutor.execute(new ConsumerStateTask(messaging, message, brandId, brandId, requestParams, null));

            } else if (resultCode == Activity.RESULT_CANCELED) {
                Logger4.info(TAG, "REQUEST_DATE_PICKER - RESULT_CANCELED: no date selected", null);
            }
        }
    }

    private void sendFile(Uri pathToFileToSend, int size, boolean shouldDeleteAfterSend) {
        // Types that are not recognised are turned away with a toast before anything is sent.
        if (FileSharingHelper.getFileType(pathToFileToSend.toString(), requireContext()) == FileSharingType.UNKNOWN) {
            Toast.makeText(requireContext(), R.string.lp_failed_file_type_not_supported, Toast.LENGTH_LONG).show();
            return;
        }

        // With captions off, the file is sent directly with an empty caption, but only when
        // consumer state is initialized. Otherwise nothing is sent.
        if (!ConfigurationResources.getBoolean(R.bool.lp_is_consumer_file_caption_enabled)) {
            String path = pathToFileToSend.toString();
            FileSharingType fileSharingType = FileSharingHelper.getFileType(path, getActivity());
            ConsumerState consumerState = SdkInstance.getInstance().consumerState;
            if (consumerState != null && ConsumerState.isInitialized()) {
                consumerState.sendFile(fileSharingType, brandId, brandId, path, "", shouldDeleteAfterSend);
            }
        } else {
            Fragment captionPreviewFragment = (InputController) getChildFragmentManager().findFragmentByTag("CaptionPreviewFragment");

            // A caption preview that is already showing blocks a second one, so a repeated pick
            // does not stack previews.
            if (captionPreviewFragment != null && captionPreviewFragment.isAdded()) {
                return;
            }

            // Removes a leftover preview that is no longer added, then adds the new one with a
            // back-stack entry that onBackPressed pops. The input bar is hidden from accessibility
            // while the preview shows.
            removeFragment(captionPreviewFragment);
            InputController newCaptionPreviewFragment = InputController.newInstance(brandId, pathToFileToSend.toString(), size, shouldDeleteAfterSend);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.lpui_fragment_child_container, newCaptionPreviewFragment, "CaptionPreviewFragment");
            // Adding to the back stack throws on a transaction that disallows it, so the same
            // condition is checked first.
            if (!transaction.isAddToBackStackAllowed()) {
                throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
            }

            transaction.addToBackStack("CaptionPreviewFragment");
            setEnterMessageAccessible(false);
            transaction.commit();
        }
    }

    @Override
    public void onResume() {
        ActivityTracker.track(this, 3);
        super.onResume();
        Logger4.debug(TAG, "onResume: ", null);
        ConsumerState consumerState = SdkInstance.getInstance().consumerState;
        // Without consumer state the rest of the resume work is skipped, including every receiver
        // registration.
        if (consumerState == null) {
            Logger4.warn(TAG, "onResume: Messaging is not initialized", null);
            return;
        }

        ConversationBackgroundState.setBackgroundState(false);

        try {
            ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            // Stops the background service that onStop may have started for this conversation, if
            // it is running.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (ConversationInBackgroundService.class.getName().equals(service.service.getClassName())) {
                    getActivity().stopService(new Intent(getActivity().getBaseContext(), ConversationInBackgroundService.class));
                    break;
                }
            }
        } catch (Exception e) {
            Logger4.error(TAG, ErrorCode.ERR_000000E8, "Failed to stop ConversationInBackground service: ", e);
        }

        // While a permission request is still out, the external-activity flag keeps its value.
        // Otherwise coming back ends any external trip.
        if (!waitingForPermission) {
            startingExternalActivity = false;
        }
        launchingActivity = false;
        // A background-state request to hide the screen removes this fragment and skips all
        // registration. The flag is reset first, so the request is used only once.
        if (ConversationBackgroundState.enabled) {
            Logger4.info(TAG, "Hiding the conversation screen", null);
            ConversationBackgroundState.enabled = false;
            try {
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            } catch (Exception e) {
                String activityName = getActivity() != null ? getActivity().getClass().getName() : "";
                Logger4.error(TAG, ErrorCode.ERR_00000150, "onResume: Failed to remove attached fragment from activity: " + activityName, e);
            }
            return;
        }

        // Refresh the loading view
        ConsumerState loadingState = SdkInstance.getInstance().consumerState;
        if (loadingState == null) {
            Logger4.warn(TAG, "refreshLoadingViewOption: Messaging is not initialized", null);
        } else {
            boolean isDialogConnected = false;
            if (ConsumerState.isInitialized()) {
                DialogRecordHolder record = loadingState.connectionStore.records.get(this.brandId);
                isDialogConnected = record != null && record.connected;
            }
            boolean isHideUntilAuthEnabled = ConfigurationResources.getBoolean(R.bool.lp_hide_ui_until_auth);
            // Under hide-until-auth without a connected record, both flags are reset to whether
            // co-browse is active. For example, with co-browse off both become false, and the
            // loading view stays up until the socket-open and auth-completed broadcasts have both
            // arrived, unless offline mode is active.
            if (isHideUntilAuthEnabled && !isDialogConnected) {
                authenticated = socketConnected = isCobrowseActive();
                if (this.loadingView != null) {
                    this.loadingView.setVisibility(!loadingState.offlineMessageManager.offlineState.isActive() ? View.VISIBLE : View.GONE);
                }
            } else if (this.loadingView != null) {
                this.loadingView.setVisibility(View.GONE);
            }
        }

        if (brandReceiver == null) {
            brandReceiver = OfflineConfig.createReceiver(this);
        }

        // Registered on each resume and balanced by the unregister in onPause.
        OfflineConfig.register(brandReceiver, requireActivity(), brandId);

        if (cobrowseReceiver == null) {
            cobrowseReceiver = CobrowseReceivers.createReceiver(this);
        }
        CobrowseReceivers.register(requireActivity(), cobrowseReceiver);

        // Three actions are always watched. Socket-open is added only under hide-until-auth, the
        // only mode that uses socketConnected. Every action goes to handleConnectionBroadcast.
        if (this.socketReceiver == null) {
            EventBus2.Builder builder = new EventBus2.Builder();
            builder.filter.addAction("BROADCAST_KEY_SOCKET_READY_ACTION");
            builder.filter.addAction("BROADCAST_AMS_CONNECTION_UPDATE_ACTION");
            builder.filter.addAction("BROADCAST_KEY_AUTH_COMPLETED_ACTION");
            Logger4.debug(TAG, "registerConnectionReceiver - lp_hide_ui_until_auth:" + ConfigurationResources.getBoolean(R.bool.lp_hide_ui_until_auth), null);
            if (ConfigurationResources.getBoolean(R.bool.lp_hide_ui_until_auth)) {
                builder.filter.addAction("BROADCAST_SOCKET_OPEN_ACTION");
            }
            this.socketReceiver = new EventBus2(builder, (context, intent) -> handleConnectionBroadcast(intent));
        }
        this.socketReceiver.register();

        // Built on the first resume and re-registered on later resumes, after onPause unregistered
        // it. The later buses follow the same pattern.
        if (this.conversationReceiver == null) {
            EventBus2.Builder builder = new EventBus2.Builder();
            builder.filter.addAction("BROADCAST_UPDATE_CSAT_CONVERSATION");
            builder.filter.addAction("BROADCAST_UPDATE_CONVERSATION_CLOSED");
            this.conversationReceiver = new EventBus2(builder, (context, intent) -> handleConversationUpdate(intent));
        } else {
            this.conversationReceiver.register();
        }

        if (this.dialogReceiver == null) {
            EventBus2.Builder builder = new EventBus2.Builder();
            builder.filter.addAction("BROADCAST_UPDATE_CSAT_DIALOG");
            builder.filter.addAction("BROADCAST_UPDATE_DIALOG_CLOSED");
            this.dialogReceiver = new EventBus2(builder, (context, intent) -> handleDialogUpdate(intent));
        } else {
            this.dialogReceiver.register();
        }

        if (this.formUrlReceiver == null) {
            EventBus2.Builder builder = new EventBus2.Builder();
            builder.filter.addAction("BROADCAST_UPDATE_FORM_URL");
            this.formUrlReceiver = new EventBus2(builder, new FormUrlReceiverHandler(this));
        } else {
            this.formUrlReceiver.register();
        }

        if (this.cobrowseWebViewReceiver == null) {
            EventBus2.Builder builder = new EventBus2.Builder();
            builder.filter.addAction("BROADCAST_COBROWSE_WEBVIEW");
            this.cobrowseWebViewReceiver = new EventBus2(builder, new CobrowseWebViewReceiverHandler(this));
        } else {
            this.cobrowseWebViewReceiver.register();
        }

        if (this.cobrowseReceivedReceiver == null) {
            EventBus2.Builder builder = new EventBus2.Builder();
            builder.filter.addAction("BROADCAST_COBROWSE_RECEIVED");
            this.cobrowseReceivedReceiver = new EventBus2(builder, new CobrowseReceivedHandler(this));
        } else {
            this.cobrowseReceivedReceiver.register();
        }

        // Register the connection status bar receiver
        ConnectionStatusController statusView = this.connectionStatusView;
        // The status controller keeps this fragment as c until onPause clears it. A receiver is
        // built only when onPause has dropped the old one or none exists yet.
        statusView.c = this;
        EventBus2 statusReceiver = statusView.statusReceiver;
        if (statusReceiver != null) {
            statusReceiver.register();
        } else {
            EventBus2.Builder builder = new EventBus2.Builder();
            builder.filter.addAction("BROADCAST_START_CONNECTING");
            builder.filter.addAction("BROADCAST_KEY_SOCKET_READY_ACTION");
            builder.filter.addAction("CONNECTION_DISCONNECTED");
            builder.filter.addAction("BROADCAST_CONNECTING_TO_SERVER_ERROR");
            builder.filter.addAction("BROADCAST_SOCKET_OPEN_ACTION");
            statusView.statusReceiver = new EventBus2(builder, new ConnectionStatusReceiverHandler(statusView));
        }

        // Agent typing broadcasts reach a TypingIndicatorListener that holds this fragment.
        if (this.agentTypingReceiver == null) {
            EventBus2.Builder builder = new EventBus2.Builder();
            builder.filter.addAction("agent_typing");
            this.agentTypingReceiver = new EventBus2(builder, new TypingIndicatorListener(this)::onReceive);
        } else {
            this.agentTypingReceiver.register();
        }

        if (this.unauthenticatedExpiredReceiver == null) {
            EventBus2.Builder builder = new EventBus2.Builder();
            builder.filter.addAction("LP_ON_UNAUTHENTICATED_USER_EXPIRED_INTENT_ACTION");
            this.unauthenticatedExpiredReceiver = new EventBus2(builder, new UnauthenticatedExpiredHandler(this));
        } else {
            this.unauthenticatedExpiredReceiver.register();
        }

        if (this.fileUploadFailedReceiver == null) {
            EventBus2.Builder builder = new EventBus2.Builder();
            builder.filter.addAction("BROADCAST_FILE_UPLOAD_FAILED");
            this.fileUploadFailedReceiver = new EventBus2(builder, new FileUploadFailedHandler(this));
        } else {
            this.fileUploadFailedReceiver.register();
        }

        if (this.agentChangedReceiver == null) {
            EventBus2.Builder builder = new EventBus2.Builder();
            builder.filter.addAction("BROADCAST_AGENT_CHANGED");
            builder.filter.addAction("BROADCAST_KEY_AUTH_COMPLETED_ACTION");
            this.agentChangedReceiver = new EventBus2(builder, new AgentChangedHandler(this));
        } else {
            this.agentChangedReceiver.register();
        }

        final ForegroundRegistry forgroundService = ForegroundRegistry.getInstance();
        final String brandId = this.brandId;
        final String targetId = this.brandIdProvider.getTargetId();
        Logger4.info("ForegroundService", "register with brand " + brandId, null);
        boolean isTargetChanged = false;

        // The registry is shared, so brand and target are added only if missing.
        // SCREEN_FOREGROUND_ACTION goes out when the brand is new, or when only the target is new.
        // For example, the first resume for a brand adds both and broadcasts once. A resume after
        // onPause has removed them broadcasts again.
        if (!TextUtils.isEmpty(targetId) && !forgroundService.targetIds.contains(targetId)) {
            forgroundService.targetIds.add(targetId);
            isTargetChanged = true;
        }
        if (!TextUtils.isEmpty(brandId) && !forgroundService.brandIds.contains(brandId)) {
            forgroundService.brandIds.add(brandId);
            // The brand's foreground timestamp is refreshed each time a broadcast is sent.
            forgroundService.timestamps.put(brandId, System.currentTimeMillis());

            Bundle extras = new Bundle();
            extras.putString("brand_id", brandId);
            extras.putString("target_id", targetId);
            extras.putBoolean("is_foreground", true);

            LocalBroadcast.sendBroadcast("SCREEN_FOREGROUND_ACTION", extras);
        } else if (isTargetChanged) {
            forgroundService.timestamps.put(brandId, System.currentTimeMillis());

            Bundle extras = new Bundle();
            extras.putString("brand_id", brandId);
            extras.putString("target_id", targetId);
            extras.putBoolean("is_foreground", true);

            LocalBroadcast.sendBroadcast("SCREEN_FOREGROUND_ACTION", extras);
        }

        // update auth params in case they failed while in background
        ConsumerState messaging = SdkInstance.getInstance().consumerState;
        AuthParams authParams = messaging.accountsController.getAuthParams(this.brandId);
        // Newer auth params held by the accounts controller replace the field, so the connection
        // below uses them.
        if (authParams != null && !Objects.equals(authParams, this.authParams)) {
            this.authParams = authParams;
        }

        messaging.initConnection(this.brandId, this.authParams);

        // Clears this brand's notifications now that the conversation is on screen.
        NotificationController.instance.clearMessagesForBrand(getActivity(), this.brandId);

        boolean isInitialized = ConsumerState.isInitialized();
        Logger4.info(TAG, "onResume: Is messaging initialized? " + isInitialized, null);

        boolean isConnected = false;
        if (isInitialized) {
            // The same connection record is read three times: for socket readiness, for AMS
            // connection and for error state. socketReady is seeded here so later broadcasts
            // change it only on a real change.
            DialogRecordHolder record = consumerState.connectionStore.records.get(this.brandId);
            isConnected = record != null && record.connected;
        }
        this.socketReady = isConnected;
        onConnectionChanged(isConnected);

        boolean isAmsConnected = false;
        if (isInitialized) {
            DialogRecordHolder record = consumerState.connectionStore.records.get(this.brandId);
            isAmsConnected = record != null && record.amsConnected;
        }
        this.enterMessage.onAmsConnectionChanged(isAmsConnected);
        // The offline progress bar shows while AMS is not connected, and only if offline messaging
        // is enabled.
        setOfflineProgress(!isAmsConnected);

        boolean hasConnectionError = false;
        if (isInitialized) {
            DialogRecordHolder record = consumerState.connectionStore.records.get(this.brandId);
            hasConnectionError = record != null && ((ConnectionStatus) record.state.value).isError();
        }
        boolean isStale = isInitialized && consumerState.accountsController.isStale(this.brandId);
        // An error shows on the status bar when the account is stale or the record reports an
        // error state. Both are plain booleans.
        boolean showError = isStale | hasConnectionError;
        if (isConnected) {
            this.connectionStatusView.showConnected();
        } else {
            this.connectionStatusView.showNotConnected(showError);
        }

        TtrViewHolder status = this.conversationStatus;
        if (status != null) {
            // TTR and off-hours buses are built or re-registered only when the status holder has
            // those features on. onPause unregisters both.
            if (status.ttrPopupEnabled) {
                if (status.activeNotice == null) {
                    EventBus2.Builder builder = new EventBus2.Builder();
                    builder.filter.addAction("BROADCAST_UPDATE_CONVERSATION_TTR");
                    status.activeNotice = new EventBus2(builder, new TtrUpdateHandler(status));
                } else {
                    status.activeNotice.register();
                }
            }
            if (status.offHoursEnabled) {
                if (status.pendingNotice == null) {
                    EventBus2.Builder builder = new EventBus2.Builder();
                    builder.filter.addAction("BROADCAST_UPDATE_CONVERSATION_OFF_HOURS");
                    status.pendingNotice = new EventBus2(builder, new OffHoursUpdateHandler(status));
                } else {
                    status.pendingNotice.register();
                }
            }
            ConversationRecord conversation = SdkInstance.getInstance().consumerState.conversationStore.getConversation(this.brandId);
            if (conversation != null) {
                TtrManager offHoursTimer = conversation.offHoursTimer;
                Preferences2.getInstance();
                // Off-hours handling gets the stored till-when time, or -1 when none is stored for
                // the brand.
                offHoursTimer.handleOffHours(this.brandId, Preferences2.getLong("TILL_WHEN_OFF_HOURS", this.brandId, -1L));
            }
        }
        this.enterMessage.onConversationResumed();

        // The message list is refreshed when there is no network, when offline messaging is on,
        // when co-browse is active, or when PiP co-browse is enabled and the brand is in the
        // foreground. When the list's af is not set yet, ac is set to true instead.
        if (messageList != null) {
            if (!NetworkState.isConnected()) {
                Logger4.debug(TAG, "No internet connection. Adding message listener", null);
                MessagesAsListLoader messagingListHandler = messageList.af;
                if (messagingListHandler != null) {
                    messagingListHandler.refreshMessages();
                } else {
                    messageList.ac = true;
                }
            } else if (ConfigurationResources.getBoolean(R.bool.lp_is_offline_messaging_enabled)) {
                MessagesAsListLoader messagingListHandler = messageList.af;
                if (messagingListHandler != null) {
                    messagingListHandler.refreshMessages();
                } else {
                    messageList.ac = true;
                }
            } else if (isCobrowseActive()) {
                MessagesAsListLoader messagingListHandler = messageList.af;
                if (messagingListHandler != null) {
                    messagingListHandler.refreshMessages();
                } else {
                    messageList.ac = true;
                }
            } else if (ConfigurationResources.getBoolean(R.bool.lp_cobrowse_picture_in_picture_enabled) && ForegroundRegistry.getInstance().brandIds.contains(this.brandId)) {
                MessagesAsListLoader messagingListHandler = messageList.af;
                if (messagingListHandler != null) {
                    messagingListHandler.refreshMessages();
                } else {
                    messageList.ac = true;
                }
            }
        }
    }

    @Override
    public final void suspendMessaging() {
        // Reconnects with the current auth and view params, passing false as the last flag.
        SdkInstance.getInstance().consumerState.reconnect(this.brandId, this.authParams, this.viewParams, false);
    }

    @Override
    public void onPause() {
        ActivityTracker.track(this, 2);
        super.onPause();
        Logger4.debug(TAG, "onPause: ", null);

        // The brand is removed through the registry, and the target is removed directly from its
        // set, which undoes what onResume added.
        ForegroundRegistry.getInstance().removeBrand(brandIdProvider.getBrandId());

        ForegroundRegistry forgroundService = ForegroundRegistry.getInstance();
        final String targetId = this.brandIdProvider.getTargetId();

        Logger4.info("ForegroundService", "unregister with target " + targetId, null);
        if (!TextUtils.isEmpty(targetId)) {
            forgroundService.targetIds.remove(targetId);
        }

        final EventBus2[] toDispose = new EventBus2[]{this.socketReceiver, this.conversationReceiver};
        for (EventBus2 eb : toDispose) {
            if (eb != null) {
                eb.unregister();
            }
        }

        EventBus2[] cobrowseEb = new EventBus2[]{this.cobrowseWebViewReceiver};
        for (EventBus2 eb : cobrowseEb) {
            if (eb != null) {
                eb.unregister();
            }
        }
        // The co-browse-received bus stays registered while co-browse is requested or active, so
        // co-browse events still reach this fragment while another screen is in front. onDestroy
        // unregisters it in that case.
        if (!cobrowseRequested && !isCobrowseActive()) {
            EventBus2[] cobrowseReceivedEb = new EventBus2[]{this.cobrowseReceivedReceiver};
            for (EventBus2 eb : cobrowseReceivedEb) {
                if (eb != null) {
                    eb.unregister();
                }
            }
        }

        EventBus2[] sdkEb = new EventBus2[]{this.dialogReceiver, this.formUrlReceiver};
        for (EventBus2 eb : sdkEb) {
            if (eb != null) {
                eb.unregister();
            }
        }

        final EventBus2[] disposeSdkCallbacksEventBuses = new EventBus2[]{
                this.agentTypingReceiver,
                this.agentChangedReceiver,
                this.unauthenticatedExpiredReceiver,
                this.fileUploadFailedReceiver
        };
        for (EventBus2 eb : disposeSdkCallbacksEventBuses) {
            if (eb != null) {
                eb.unregister();
            }
        }

        // The two system receivers registered in onResume are unregistered here. A failure, such
        // as a receiver that was not registered, is logged and not rethrown.
        try {
            if (brandReceiver != null) {
                requireActivity().unregisterReceiver(brandReceiver);
            }
            if (cobrowseReceiver != null) {
                requireActivity().unregisterReceiver(cobrowseReceiver);
            }
        } catch (Exception e) {
            Logger4.debug(TAG, "Failed to unregister receiver", e);
        }

        if (conversationStatus != null) {
            if (conversationStatus.pendingNotice != null) {
                conversationStatus.pendingNotice.unregister();
            }
            if (conversationStatus.activeNotice != null) {
                conversationStatus.activeNotice.unregister();
            }
        }

        // Unregister the connection status bar receiver
        ConnectionStatusController statusView = this.connectionStatusView;
        if (statusView != null) {
            // Detaches the controller from this fragment, drops its receiver so the next onResume
            // builds a fresh one, and removes the pending callbacks it posted.
            statusView.c = null;
            EventBus2 statusReceiver = statusView.statusReceiver;
            if (statusReceiver != null) {
                statusReceiver.unregister();
                statusView.statusReceiver = null;
                statusView.removeCallbacks(statusView.hideConnected);
                statusView.removeCallbacks(statusView.e);
            }
        }
        try {
            // No disconnect is scheduled during a permission dialog or the date picker. A stale
            // brand disconnects at once, after clearing the database unless an external activity
            // is in front. Otherwise the disconnect waits for the short background timeout.
            if (!this.waitingForPermission && !this.launchingActivity) {

                boolean isStaleBrand = SdkInstance.getInstance().consumerState.accountsController.isStale(brandId);

                if (isStaleBrand) {
                    if (!startingExternalActivity) {
                        clearDatabaseForRefetch();
                    }
                    SdkInstance.getInstance().consumerState.scheduleDisconnect(brandId, 0L);
                } else {
                    // Keep the SDK alive for a day while co-browsing
                    final long timeoutMilis = isCobrowseActive() ? TimeUnit.DAYS.toMillis(1) :
                            ConfigurationResources.getInteger(R.integer.background_timeout_short_ms);
                    SdkInstance.getInstance().consumerState.scheduleDisconnect(brandId, timeoutMilis);
                }
            }
        } catch (Exception e) {
            Logger4.error(TAG, ErrorCode.ERR_000000ED, "Failed to clear database or to close socket.", null);
        }

        // Marks the conversation as backgrounded. onResume clears this.
        ConversationBackgroundState.setBackgroundState(true);

        // A real exit, with no permission request, date picker or co-browse in progress, ends
        // input and typing, deactivates the loader, unsubscribes from appointment logs, resets the
        // adapter and saves the scroll position.
        if (!waitingForPermission && !launchingActivity && !isCobrowseActive()) {
            if (this.enterMessage != null) {
                this.enterMessage.onConversationLeft();
            }
            if (this.messageList != null) {
                this.messageList.setAgentIsTyping(false, "");

                MessagesAsListLoader listHandler = this.messageList.af;
                if (listHandler != null) {
                    listHandler.isActive = false;
                    AppointmentLogSubscriber logSubscriber = listHandler.logSubscriber;
                    String logTag = logSubscriber.tag;
                    Logger4.info(logTag, "unSubscribeToAppointmentLogs", null);
                    AppointmentLogs.unsubscribe(logSubscriber.listener);
                    MessageListAdapter adapter = listHandler.adapter;
                    this.messageList.post(new AdapterResetTask(adapter));

                    // Save the scroll position so it can be restored later
                    int firstVisible = listHandler.getFirstVisiblePosition();
                    MessageListAdapter itemsAdapter = listHandler.adapter;
                    // Counts items that have a server sequence, and stops once the count passes
                    // firstVisible plus 100. offset is how many such items lie from the first
                    // visible one to the stop point.
                    int limit = firstVisible + 100;
                    int counted = 0;
                    for (MessageEntry item : itemsAdapter.items) {
                        if (item.record.serverSequence >= 0) {
                            counted++;
                        }
                        if (counted > limit) {
                            break;
                        }
                    }
                    int offset = counted - firstVisible;
                    int savedPosition;
                    // For example, with 250 items that all have a sequence and firstVisible 200,
                    // the count ends at 250, offset is 50 and the saved position is 100 - 50 = 50,
                    // or 51 with a header. With firstVisible 10, the count stops at 111, offset is
                    // 101 and the position becomes -1 with offset 0. Lists under 100 items keep
                    // firstVisible itself.
                    if (listHandler.adapter.items.size() < 100) {
                        savedPosition = listHandler.getFirstVisiblePosition();
                    } else {
                        savedPosition = -1;
                        if (offset < 100) {
                            savedPosition = listHandler.adapter.headerIndex != -1 ? 101 - offset : 100 - offset;
                        } else {
                            offset = 0;
                        }
                    }
                    // When the last visible item is the last one in the list, the saved offset is
                    // 0. Otherwise it is the offset computed above.
                    int scrollOffset = listHandler.getLastVisiblePosition() == listHandler.adapter.items.size() - 1 ? 0 : offset;
                    Preferences2.getInstance();
                    Preferences2.setInt("scrolling_items_offser", listHandler.brandId, scrollOffset);
                    Preferences2.getInstance();
                    Preferences2.setInt("last_scrolled_first_visible_item_position", listHandler.brandId, savedPosition);
                    // Drops every pending callback on the loader's handler, so none run while the
                    // screen is paused.
                    listHandler.handler.removeCallbacksAndMessages(null);
                }
            }
        }

        if (this.cobrowseRequested) {
            // A co-browse request counts as active only until this pause, and isCobrowseActive
            // then relies on the stored flag alone.
            this.cobrowseRequested = false;
        }

        this.setAgentTyping(false, null);
    }

    private void clearDatabaseForRefetch() {
        Logger4.debug(TAG, "clearDBToReFetchHistoryFromTheServer", null);
        Preferences2.getInstance();
        // Removes the hide-closed flag and resets the last update time to 0 before the brand's
        // data is cleared.
        Preferences2.remove("hide_closed_conversations", this.brandId);

        Preferences2.getInstance();
        Preferences2.setLong("KEY_PREF_LAST_UPDATE_TIME", this.brandId, 0L);
        SdkInstance.getInstance().consumerState.clearBrandData(this.brandId);

        // Deletes everything under the app's internal files directory, not only this brand's
        // files. getActivity() must be attached here.
        FileSaveUtils.deleteRecursively(getActivity().getApplicationContext().getFilesDir());
    }

    final void handleCobrowseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        KeyboardUtils.hideKeyboard(requireActivity());
        String dialogId = intent.getStringExtra("dialogId");
        String url = intent.getStringExtra("url");
        String action = intent.getStringExtra("action");
        boolean join = intent.getBooleanExtra("join", false);
        boolean isVideo = intent.getBooleanExtra("is_video", false);
        // A non-join intent forwards its url and action to the co-browse manager and stops there.
        // A join intent needs a url.
        if (!join) {
            CoBrowseManager.INSTANCE.sendAction(brandId, url, action);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            Logger4.debug(TAG, "CoBrowseLogic url is NULL", null);
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // With PiP supported and enabled, the co-browse activity opens through pendingAction once
        // the permissions are answered. Audio is always asked for, and camera too for video.
        // Without PiP enabled, an active PiP session is closed before the in-screen fragment is
        // used.
        if (PipHelper.isPipSupported(activity)) {
            if (ConfigurationResources.getBoolean(R.bool.lp_cobrowse_picture_in_picture_enabled)) {
                // Open the co-browse screen once the permissions are answered
                pendingAction = () -> {
                    cobrowseRequested = true;
                    startActivity(CobrowseActivity.createIntent(activity, url, dialogId, brandId, isVideo));
                };
                String[] permissions = isVideo
                        ? new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}
                        : new String[]{Manifest.permission.RECORD_AUDIO};
                waitingForPermission = true;
                multiPermissionLauncher.launch(permissions, null);
                return;
            }
            if (isCobrowseActive()) {
                PipHelper.exitPip(activity);
            }
        }
        Fragment existingFragment = (CobrowseFragment) getChildFragmentManager().findFragmentByTag("CobrowseFragment");
        // A co-browse fragment that is already added is left in place. A leftover that is no
        // longer added is removed, and the new one slides in with a back-stack entry that
        // onBackPressed closes.
        if (existingFragment == null || !existingFragment.isAdded()) {
            removeFragment(existingFragment);
            CobrowseFragment coBrowseFragment = CobrowseFragment.newInstance(url, dialogId, brandId);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(
                    R.anim.lpmessaging_ui_slide_in,
                    R.anim.lpmessaging_ui_slide_out,
                    R.anim.lpmessaging_ui_slide_in,
                    R.anim.lpmessaging_ui_slide_out);
            transaction.add(R.id.lpui_fragment_child_container, coBrowseFragment, "CobrowseFragment");
            if (!transaction.isAddToBackStackAllowed()) {
                throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
            }
            transaction.addToBackStack("CobrowseFragment");
            setEnterMessageAccessible(false);
            transaction.commit();
        }
    }

    final void handleDialogUpdate(Intent intent) {
        final String dialogTargetId = intent.getStringExtra("KEY_DIALOG_TARGET_ID");
        Logger4.debug(TAG, "Got update on brand - dialog state: " + dialogTargetId, null);
        // Only the dialog-closed action for this screen's target id gets past this check. Other
        // dialog broadcasts are ignored.
        if (!this.brandIdProvider.getTargetId().equals(dialogTargetId) || intent.getAction() == null
                || !intent.getAction().equals("BROADCAST_UPDATE_DIALOG_CLOSED")) {
            return;
        }
        final String dialogId = intent.getStringExtra("DIALOG_ID");
        ConsumerState messaging = SdkInstance.getInstance().consumerState;
        // Co-browse is cleared and state is synced before the list is told, on its own thread,
        // that the dialog closed.
        clearCobrowseFragment();
        ConsumerState.syncState();
        ChatMessageListRecyclerView list = this.messageList;
        list.post(new DialogClosedRunnable(list, dialogId));

        Dialog2 dialog = messaging.dialogStore.activeDialog;
        // A closed active dialog counts as no dialog. With no dialog and engagement params
        // present, a new engagement is requested with cached identities and entry points, or an
        // empty list and null when nothing is cached.
        if (dialog != null && dialog.state == DialogState.CLOSE) {
            dialog = null;
        }
        if (dialog == null) {
            ChatState2 currentViewParams = messaging.viewParams;
            if (currentViewParams != null && currentViewParams.engagementParams != null) {
                MonitoringParamsCache config = MonitoringSdk.getState().paramsCache;
                ArrayList<ConsumerIdentity> items = new ArrayList<>();
                JSONArray extras;
                if (config != null) {
                    items = config.identities;
                    extras = config.entryPoints;
                } else {
                    extras = null;
                }
                MonitoringSdk.getEngagement(Infra.instance.getApplicationContext(), items, new MonitoringParams(null, extras, null), null,
                        new EngagementLoadCallback(messaging), true);
            }
        }
        // A post-survey dialog that is still open also ends the co-browsed product through
        // handleConversationClosed.
        if (dialog != null && dialog.dialogType == DialogType.POST_SURVEY) {
            handleConversationClosed(messaging);
        }
        ConsumerState.syncState();
    }

    final void handleConversationUpdate(Intent intent) {
        final String conversationTargetId = intent.getStringExtra("CONVERSATION_TARGET_ID");
        Logger4.debug(TAG, "Got update on brand - conversation state: " + conversationTargetId, null);

        final String targetId = this.brandIdProvider.getTargetId();
        // Only updates for this screen's target, and with an action, are handled.
        if (!targetId.equals(conversationTargetId) || intent.getAction() == null) {
            return;
        }
        if (intent.getAction().equals("BROADCAST_UPDATE_CONVERSATION_CLOSED")) {
            final String conversationId = intent.getStringExtra("CONVERSATION_ID");

            ConsumerState messaging = SdkInstance.getInstance().consumerState;

            ChatMessageListRecyclerView m = this.messageList;
            m.post(new DialogClosedRunnable(m, conversationId));

            // With no active conversation, or one that is not OPEN, the co-browse product is
            // cleared as well.
            ConversationRecord theConversation = messaging.conversationStore.getActiveConversation(this.brandId);
            // Remove the cobrowse fragment if exists
            if (theConversation == null || theConversation.state != ConversationState.OPEN) {
                handleConversationClosed(messaging);
            }
        } else if (intent.getAction().equals("BROADCAST_UPDATE_CSAT_CONVERSATION")) {
            final String conversationId = intent.getStringExtra("CONVERSATION_ID");
            // The state arrives as an ordinal of ConversationState. The CSAT status falls back to
            // NO_VALUE when the extra is missing.
            final ConversationState conversationState = ConversationState.values()[intent.getIntExtra("CONVERSATION_STATE", -1)];
            final CSAT.CSAT_SHOW_STATUS csatShowStatus = CSAT.CSAT_SHOW_STATUS.parse(intent.getIntExtra("CONVERSATION_SHOWED_CSAT", CSAT.CSAT_SHOW_STATUS.NO_VALUE.getValue()));
            final String agentId = intent.getStringExtra("CONVERSATION_ASSIGNED_AGENT");

            switch (conversationState) {
                case CLOSE:
                    Logger4.debug(TAG, "handle Dialog Update - conversation is closed. csatShowStatus = " + csatShowStatus, null);
                    // A closed conversation hides any secure form on the UI thread, hides the
                    // appointment scheduler and turns off typing before the CSAT decision.
                    SecuredFormFragment formFragment = (SecuredFormFragment) getChildFragmentManager().findFragmentByTag("SecuredFormFragment");
                    Logger4.debug(TAG, "hideSecuredFormFragment, fragment = " + formFragment, null);
                    if (formFragment != null && formFragment.isAdded()) {
                        formFragment.requireActivity().runOnUiThread(new HideFormRunnable(formFragment));
                    }
                    hideAppointmentFragment();
                    setAgentTyping(false, null);
                    // Feedback is offered only when the CSAT was not shown yet and show_feedback
                    // is on. The active conversation is marked SHOWN when the ids match, that
                    // status is stored, and CsatConversationHandler receives the conversation
                    // update task's result. Other statuses hide the feedback fragment instead.
                    if (csatShowStatus == CSAT.CSAT_SHOW_STATUS.NOT_SHOWN) {
                        Logger4.info(TAG, "Dialog is closed.", null);

                        if (!ConfigurationResources.getBoolean(R.bool.show_feedback)) {
                            Logger4.info(TAG, "show_feedback configuration is set to false", null);
                            return;
                        }
                        final ConsumerState consumerState = SdkInstance.getInstance().consumerState;
                        final ConversationRepository conversations = consumerState.conversationStore;
                        final ConversationRecord conversationEntry = conversations.getActiveConversation(this.brandId);
                        if (conversationEntry != null && conversationId.equals(conversationEntry.conversationId)) {
                            final CSAT.CSAT_SHOW_STATUS showedCSAT = CSAT.CSAT_SHOW_STATUS.SHOWN;
                            Logger4.debug("Conversation", "setShowedCSAT:" + showedCSAT, null);
                            conversationEntry.csatStatus = showedCSAT;
                        }
                        TaskExecutor.execute(new DialogUpdateTask(conversations, conversationId));

                        final DialogManager dialogs = consumerState.dialogStore;
                        AsyncTask2 task = new AsyncTask2<>(new ConversationUpdateTask(dialogs, conversationId));
                        task.resultCallback = new CsatConversationHandler(this, agentId, consumerState, conversationId);
                        TaskExecutor.execute(new TaskRunnable(task));
                        return;
                    }
                    hideFeedbackFragment();
                    break;
                case OPEN:
                    // Reopening a conversation removes any feedback screen still showing.
                    hideFeedbackFragment();
                    return;
                default:
                    break;
            }
        }
    }

    final void refreshScreen() {
        refreshDialogState();
    }

    private void handleConversationClosed(ConsumerState consumerState) {
        DialogManager dialogStore = consumerState.dialogStore;
        String productId = dialogStore.productId;
        // Acts only when a product id is set. The id is cleared afterwards, so a second call does
        // nothing.
        if (productId != null) {
            Logger4.debug(TAG, "handleConversationClosed: hiding CoBrows fragment and removing from view", null);
            this.clearCobrowseFragment();

            ChatMessageListRecyclerView recyclerView = this.messageList;
            recyclerView.post(new RemoveProductRunnable(recyclerView, productId));

            dialogStore.productId = null;
        }
    }

    final void handleConnectionBroadcast(Intent intent) {
        String targetId = intent.getStringExtra("BROADCAST_KEY_BRAND_ID");
        // Socket readiness for this brand triggers onConnectionChanged only when it changes. For
        // example, two "true" broadcasts in a row cause a single call.
        if ("BROADCAST_KEY_SOCKET_READY_ACTION".equals(intent.getAction())) {
            if (brandId.equals(targetId)) {
                boolean newSocketReadyState = intent.getBooleanExtra("BROADCAST_KEY_SOCKET_READY_EXTRA", false);
                Logger4.info(TAG, "Connection changed! new status: " + newSocketReadyState + " last status: " + this.socketReady, null);
                if (this.socketReady != newSocketReadyState) {
                    this.socketReady = newSocketReadyState;
                    onConnectionChanged(newSocketReadyState);
                }
            }
        } else if ("BROADCAST_AMS_CONNECTION_UPDATE_ACTION".equals(intent.getAction())) {
            if (brandId.equals(targetId)) {
                boolean isConnected = intent.getBooleanExtra("BROADCAST_AMS_CONNECTION_UPDATE_EXTRA", false);
                enterMessage.onAmsConnectionChanged(isConnected);
                // On AMS connect with a stored trace domain, the telemetry endpoint is set and the
                // current trace reports success. The trace and tracer are then cleared so that
                // report is made only once.
                if (isConnected) {
                    Preferences2.getInstance();
                    String traceDomain = Preferences2.getString("otelDomainConsumerSdk", brandId, null);
                    if (traceDomain != null) {
                        TelemetryManager.setEndpoint(traceDomain);
                        Tracer session = TelemetryManager.currentTracer;
                        if (session != null) {
                            Trace span = session.currentTrace;
                            if (span != null) {
                                RequestListener recorder = span.resource;
                                if (recorder != null) {
                                    recorder.onSuccess(span.traceId);
                                }
                            }
                            session.currentTrace = null;
                        }
                        TelemetryManager.currentTracer = null;
                    }
                }
                // The offline progress bar follows the AMS connection for this brand.
                setOfflineProgress(!isConnected);
            }
        } else if ("BROADCAST_KEY_AUTH_COMPLETED_ACTION".equals(intent.getAction())) {
            // Auth completion is not filtered by brand. It refreshes the list, or sets ac when the
            // list's af is not set yet.
            ChatMessageListRecyclerView msgListView = this.messageList;
            if (msgListView != null) {
                MessagesAsListLoader msgsListHandler = msgListView.af;
                if (msgsListHandler != null) {
                    msgsListHandler.refreshMessages();
                } else {
                    msgListView.ac = true;
                }
            }

            // Set authenticated status to true
            this.authenticated = true;
            // Hide the loading view if connected
            if (socketConnected
                    && ConfigurationResources.getBoolean(R.bool.lp_hide_ui_until_auth)) {
                loadingView.setVisibility(View.GONE);
            }

        } else if ("BROADCAST_SOCKET_OPEN_ACTION".equals(intent.getAction())) {
            // Mark the socket as open
            this.socketConnected = true;
            // Hide the loading view if authenticated
            if (authenticated
                    && ConfigurationResources.getBoolean(R.bool.lp_hide_ui_until_auth)) {
                loadingView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Handles a back press inside the conversation screen.
     *
     * @return true if handled
     */
    public final boolean onBackPressed() {

        // A back press while not resumed is left to the caller.
        if (!isResumed()) {
            return false;
        }
        // Overlays are checked in a fixed order: feedback, secure form, co-browse, full image,
        // caption preview, then appointment scheduler. A feedback fragment or form that is found
        // but not added stops the search and returns false.
        final FeedbackFragment feedbackFragment = (FeedbackFragment) getChildFragmentManager().findFragmentByTag("FeedbackFragment");
        if (feedbackFragment != null) {
            if (feedbackFragment.isAdded()) {
                // The back press is reported to the SDK callback on the main thread before the
                // feedback slides out. The slide-out result is the return value.
                final CallbackDispatcher dispatcher = SdkInstance.getInstance().consumerState.callbackDispatcher;
                Infra.instance.postOnMainThread(new FeedbackBackPressedTask(dispatcher));
                return feedbackFragment.slideOut();
            }
            return false;
        }

        final SecuredFormFragment formFragment = (SecuredFormFragment) getChildFragmentManager().findFragmentByTag("SecuredFormFragment");
        if (formFragment != null) {
            if (formFragment.isAdded()) {
                formFragment.dismiss();
                return true;
            }
            return false;
        }
        CobrowseFragment coBrowseFragment = (CobrowseFragment) getChildFragmentManager().findFragmentByTag("CobrowseFragment");
        if (coBrowseFragment != null && coBrowseFragment.isAdded()) {
            // The input bar becomes reachable for accessibility again before the co-browse
            // fragment is asked to close.
            setEnterMessageAccessible(true);
            if (TextUtils.equals("dialog.id.current",
                    coBrowseFragment.dialogId)) {
                return coBrowseFragment.close();
            } else if (TextUtils.equals("dialog.id.current",
                    "dialog.id.current")) {
                return coBrowseFragment.close();
            }
            return false;
        }

        final FullImageFragment fullImageFragment = (FullImageFragment) getChildFragmentManager().findFragmentByTag(FullImageFragment.TAG);

        if (fullImageFragment != null) {
            FragmentManager manager = getChildFragmentManager();
            // Full image and caption preview were each added with a back-stack entry, so popping
            // the child stack closes them.
            manager.popBackStack();
            setEnterMessageAccessible(true);
            return true;
        }

        final InputController captionPreviewFragment = (InputController) getChildFragmentManager().findFragmentByTag("CaptionPreviewFragment");

        if (captionPreviewFragment != null) {
            FragmentManager manager = getChildFragmentManager();
            manager.popBackStack();
            setEnterMessageAccessible(true);
            return true;
        }

        final AppointmentSchedulerFragment scheduleAppointmentFragment =
                (AppointmentSchedulerFragment) getChildFragmentManager().findFragmentByTag(AppointmentSchedulerFragment.fragmentTag());

        if (scheduleAppointmentFragment != null) {
            hideAppointmentFragment();
            return true;
        }

        // At the root, the parent back stack is popped if it has entries, the conversation is
        // closed, and false lets the caller continue with the press.
        if (getParentFragmentManager().getBackStackEntryCount() > 0) {
            FragmentManager fragManager = getParentFragmentManager();
            fragManager.popBackStack();
        }
        // If we get here it means we are at the root
        closeConversationFragment();
        return false;
    }

    @Override
    public void onDestroyView() {
        // Views drop their links back to this fragment, and the status holder's snackbar and
        // off-hours view are dismissed before it is dropped.
        if (messageList != null) {
            messageList.setAnnouncer(null);
            messageList.setConversationViewCallback(null);
            if (conversationStatus != null) {
                conversationStatus.snackBar.dismiss();
                conversationStatus.offHoursView.dismiss();
            }
            conversationStatus = null;
        }

        if (enterMessage != null) {
            enterMessage.setAnnouncer(null);
        }

        if (connectionStatusView != null) {
            connectionStatusView.setAnnouncer(null);
            connectionStatusView.setOnVisibilityChangedListener(null);
        }

        View rootView = getView();
        if (rootView != null) {
            ScrollDownIndicator scrollDownIndicator = (ScrollDownIndicator) rootView.findViewById(R.id.lpui_scroll_down_indicator);
            if (scrollDownIndicator != null) {
                scrollDownIndicator.setAnnouncer(null);
            }
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        Context context = requireContext();
        // Builds the shared Picasso instance if it does not exist yet, only to cancel every
        // request tagged picasso_lp.
        if (PicassoHolder.picasso == null) {
            PicassoHolder.picasso = new Picasso.Builder(context.getApplicationContext()).build();
        }
        PicassoHolder.picasso.cancelTag("picasso_lp");

        // remove listeners
        if (this.contextualMenu != null) {
            this.contextualMenu.setItemAction((ContextualItemAction) null);
        }

        if (this.conversationStatus != null) {
            this.conversationStatus.snackBar.dismiss();
            this.conversationStatus.offHoursView.dismiss();
        }

        try {
            final Context localContext = requireActivity();
            // The receivers are unregistered again and set to null, so they are not reused once
            // the fragment is destroyed. Failures are logged.
            final BroadcastReceiver localBrandReceiver = this.brandReceiver;
            if (localBrandReceiver != null) {
                localContext.unregisterReceiver(localBrandReceiver);
                this.brandReceiver = null;
            }
            final BroadcastReceiver localCobrowseReceiver = this.cobrowseReceiver;
            if (localCobrowseReceiver != null) {
                localContext.unregisterReceiver(localCobrowseReceiver);
                this.cobrowseReceiver = null;
            }
        } catch (Exception e) {
            Logger4.debug(TAG, "Failed to unregister receiver", e);
        }

        // Unregisters the co-browse-received bus that onPause kept registered during co-browse.
        if (isCobrowseActive()) {
            EventBus2[] cobrowseReceivedEb = new EventBus2[]{this.cobrowseReceivedReceiver};
            for (EventBus2 eb : cobrowseReceivedEb) {
                if (eb != null) {
                    eb.unregister();
                }
            }
        }

        Logger4.debug(TAG, "onDestroy", null);
        super.onDestroy();
        // After super.onDestroy the conversation flag is cleared, the consumer id for the stored
        // brand is reset, and the consumer state is released.
        ConversationBackgroundState.stateChanged = false;
        final ConsumerState messaging = SdkInstance.getInstance().consumerState;
        if (messaging != null) {
            AmsMessages amsMessages = messaging.amsMessages;
            if (amsMessages != null) {
                ConsumerState.setConsumerId(null, amsMessages.consumerState.brandId);
            }
            ConsumerState.release();
        } else {
            Logger4.warn(TAG, "onDestroy: Messaging is not initialized", null);
        }
    }

    void setEnterMessageAccessible(boolean isImportant) {
        AccessibilityManager am = (AccessibilityManager) getActivity().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Takes effect only with touch exploration on. It hides the input container and its
        // children while an overlay covers it, and exposes them again when asked.
        boolean isTouchExplorationEnabled = am.isTouchExplorationEnabled();
        if (isTouchExplorationEnabled) {
            if (isImportant) {
                enterMessageContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            } else {
                enterMessageContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        }
    }

    private void clearCobrowseFragment() {
        Context context = getActivity();
        CobrowseFragment coBrowseFragment = (CobrowseFragment) getChildFragmentManager().findFragmentByTag("CobrowseFragment");

        Logger4.debug(TAG, "hideCobrowseFragment, fragment = " + coBrowseFragment, null);
        // An added co-browse fragment is closed. Otherwise, if co-browse is active in
        // picture-in-picture, PiP is exited instead.
        if (coBrowseFragment != null && coBrowseFragment.isAdded()) {
            if (TextUtils.equals("dialog.id.current", coBrowseFragment.dialogId)) {
                coBrowseFragment.close();
            } else if (TextUtils.equals("dialog.id.current", "dialog.id.current")) {
                coBrowseFragment.close();
            }
        } else if (context != null && isCobrowseActive()) {
            PipHelper.exitPip(context);
        }
    }

    private void hideFeedbackFragment() {
        // Input is re-enabled even when no feedback fragment is found.
        enterMessage.setInputEnabled(true);
        FeedbackFragment feedbackFragment = (FeedbackFragment) getChildFragmentManager().findFragmentByTag("FeedbackFragment");
        Logger4.debug(TAG, "CSAT_FLOW: hideFeedBackFragment, fragment = " + feedbackFragment, null);
        if (feedbackFragment != null) {
            feedbackFragment.slideOut();
        }
    }

    void removeFragment(Fragment fragment) {
        // Removes only a fragment that exists but is not added. executePendingTransactions
        // finishes the removal at once, so a new fragment with the same tag can be added straight
        // after.
        if (fragment != null && !fragment.isAdded()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
            getChildFragmentManager().executePendingTransactions();
        }
    }

    public final void closeConversationFragment() {
        // Sends a local broadcast, tells the SDK callback on the main thread, and exits PiP when
        // co-browse is active.
        LocalBroadcast.sendBroadcast("BROADCAST_CONVERSATION_FRAGMENT_CLOSED", null);
        final CallbackDispatcher dispatcher = SdkInstance.getInstance().consumerState.callbackDispatcher;
        Infra.instance.postOnMainThread(new ConversationClosedTask(dispatcher));

        Context context = getActivity();
        if (context != null && isCobrowseActive()) {
            PipHelper.exitPip(context);
        }
    }

    /**
     * Loads the assigned agent of the open dialog, or clears the agent details when there is none.
     */
    private void refreshDialogState() {
        ConsumerState consumerState = SdkInstance.getInstance().consumerState;
        Dialog2 dialog = consumerState.dialogStore.activeDialog;
        // A closed active dialog counts as none.
        if (dialog != null && dialog.state == DialogState.CLOSE) {
            dialog = null;
        }

        AccountsController accounts = consumerState.accountsController;
        final String accountId = this.brandId;
        DialogRecordHolder account = consumerState.connectionStore.records.get(accountId);
        boolean isBrandIdOnline = account != null && account.isSocketOpen();
        // Needs an open dialog and an open socket. The assigned agent is fetched in the background
        // and handed to AssignedAgentHandler with the dialog id. Otherwise the brand name, typing
        // message and pending url are all cleared.
        if (dialog != null && isBrandIdOnline) {
            final String dialogId = dialog.dialogId;
            final String agentId = dialog.assignedAgentId;
            ConsumerRepository consumerRepository = consumerState.repository;
            AsyncTask2 task = new AsyncTask2<>(() -> consumerRepository.fetchAgent(agentId));
            task.resultCallback = new AssignedAgentHandler(this, dialogId);
            TaskExecutor.execute(new TaskRunnable(task));
            return;
        }
        this.brandName = null;
        fragmentHost.setTypingMessage(null, null);
        fragmentHost.setPendingUrl(null);
    }

    @Override
    public final void publishRating(int rating, int scale) {
        final ConsumerState consumerState = SdkInstance.getInstance().consumerState;
        String conversationId = this.conversationId;
        // Sends the rating and scale with the brand's login info for the conversation id held by
        // this fragment.
        new ConversationEventRunnable(consumerState.loginStore.getLoginInfo(brandId), conversationId, rating, scale).execute();
    }

    @Override
    public final void onFeedbackResult(String url, int returnCode) {
        FeedbackFragment feedbackFragment = (FeedbackFragment) getChildFragmentManager().findFragmentByTag("FeedbackFragment");
        // The host gets the feedback fragment, if one exists, before the result is reported to the
        // SDK callback on the main thread.
        if (feedbackFragment != null) {
            fragmentHost.setConversationState(feedbackFragment);
        }

        final CallbackDispatcher dispatcher = SdkInstance.getInstance().consumerState.callbackDispatcher;
        Infra.instance.postOnMainThread(new FeedbackResultTask(dispatcher, url, returnCode));
    }

    /**
     * Presents an indicator that the agent is typing
     *
     * @param showIndicator if true shows the indicator if false hides it
     * @param agentFullName The agent's full name
     */
    void setAgentTyping(boolean showIndicator, String agentFullName) {

        // Uses messageList unchecked in bubble mode, so it needs the view to exist.
        if (showAgentTypingInBubble) {
            messageList.setAgentIsTyping(showIndicator, agentFullName);
        } else {
            fragmentHost.setTyping(showIndicator);
        }

        if (announceAgentTyping && showIndicator) {
            String announcementText;
            // For example, an empty brandName gives the generic "agent is typing" text, while a
            // name gives the version with the name. The text goes through the live region or a
            // direct announcement, depending on configuration.
            if (TextUtils.isEmpty(brandName)) {
                announcementText = this.getString(R.string.lp_accessibility_agent_is_typing);
            } else {
                announcementText = this.getString(R.string.lp_accessibility_is_typing, new Object[]{brandName});
            }

            if (ConfigurationResources.getBoolean(R.bool.lp_announce_events_with_live_region)) {
                updateLiveRegion((CharSequence) announcementText);
            } else if (liveRegionView != null) {
                liveRegionView.announceForAccessibility(announcementText);
            }
        }
    }

    @Override
    public final void openSecureForm(String url) {
        // The form is the child that the tag lookups below find and onFormClosed pops.
        getChildFragmentManager().beginTransaction().add(R.id.lpui_fragment_child_container, SecuredFormFragment.newInstance(url),
                "SecuredFormFragment").addToBackStack("SecuredFormFragment").commit();
        // The host shows the agent toolbar with the form url. onFormClosed hides it and pops the
        // form.
        fragmentHost.showAgentToolBar(true, url);
    }

    @Override
    public final void onExternalViewOpened() {
        fragmentHost.showCobrowseToolBar(true);
    }

    @Override
    public final void onToolbarStateChanged(boolean status) {
        fragmentHost.setToolBarHidden(status);
    }

    @Override
    public final void onSecureLinkChanged(boolean secureExternalLink, String url) {
        // Input accessibility is restored only when the link is not a secure external one. The
        // host shows the caption preview with both values.
        if (!secureExternalLink) {
            setEnterMessageAccessible(true);
        }
        fragmentHost.showCaptionPreview(secureExternalLink, url);
    }

    @Override
    public final void showFeedbackFragment() {
        // Hides the co-browse toolbar, pops the top child entry while attached, then moves focus.
        fragmentHost.showCobrowseToolBar(false);

        if (getActivity() != null) {
            FragmentManager manager = getChildFragmentManager();
            manager.popBackStack();
        }
        scrollToLatest();
    }

    @Override
    public final void onFormClosed() {
        fragmentHost.showAgentToolBar(false, null);

        if (getActivity() != null) {
            FragmentManager manager = getChildFragmentManager();
            manager.popBackStack();
        }
        scrollToLatest();
    }

    private void scrollToLatest() {
        // With touch exploration on, the input bar becomes reachable again and focus goes to the
        // message list. Otherwise focus goes to the input bar. Both are posted so they run after
        // pending layout.
        if (getActivity() != null && ((AccessibilityManager) getActivity().getSystemService(Context.ACCESSIBILITY_SERVICE)).isTouchExplorationEnabled()) {
            setEnterMessageAccessible(true);
            messageList.post(new ListFocusRunnable(this));
        } else {
            enterMessage.post(new EnterMessageFocusRunnable(this));
        }
    }

    @Override
    public final void onCsatClosed() {
        Logger4.debug(TAG, "CSAT_FLOW: slideOutFragment, popping back stack", null);

        // Feedback mode ends on the host before the CSAT fragment's back-stack entry is popped.
        // The SDK callback is then told on the main thread.
        fragmentHost.setFeedbackMode(false, null);

        if (getActivity() != null) {
            FragmentManager manager = getChildFragmentManager();
            manager.popBackStack();
        }

        Logger4.debug(TAG, "CSAT_FLOW: slideOutFragment, popping back stack completed. getFeedbackFragment() = " + (FeedbackFragment) getChildFragmentManager().findFragmentByTag("FeedbackFragment"), null);

        final CallbackDispatcher dispatcher = SdkInstance.getInstance().consumerState.callbackDispatcher;
        Infra.instance.postOnMainThread(new CsatClosedTask(dispatcher));

        scrollToLatest();
    }

    @Override
    public final void onCsatSlideOut() {
        // Pops the CSAT entry only while attached, then moves focus.
        if (getActivity() != null) {
            FragmentManager manager = getChildFragmentManager();
            manager.popBackStack();
        }
        scrollToLatest();
    }

    /**
     * Copies the specified text to the clipboard.
     *
     * @param text That you want to add to the clipboard
     */
    @Override
    public final void onTextCopied(String text) {
        ClipboardManager clipboard = (ClipboardManager) Infra.instance.getApplicationContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is stored with an empty label.
        ClipData clip = ClipData.newPlainText("", text);
        clipboard.setPrimaryClip(clip);
    }

    @Override
    public final void onTextSelected(String pathToFileToSave) {
        if (TextUtils.isEmpty(pathToFileToSave)) {
            Logger4.debug(TAG, "invalid filepath = " + pathToFileToSave + " cannot save file ", null);
            return;
        }

        try {
            File fileToSave = new File(pathToFileToSave);
            String filenameToSave = fileToSave.getName();

            // The mime type comes from the file extension, and the create-document dialog is
            // prefilled with the file's name. Request code 4 returns to onActivityResult.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(pathToFileToSave).toLowerCase());
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(mimeType);
            intent.putExtra(Intent.EXTRA_TITLE, filenameToSave);
            startingExternalActivity = true;
            startActivityForResult(intent, 4);
        } catch (Exception e) {
            Logger4.error(TAG, ErrorCode.ERR_000000EE, "createNewFile: Failed to send request to create new file ", e);
        }
        Preferences2.getInstance();
        // Stores the source path under the brand, so the code-4 result can copy from it. It is
        // written even if launching the dialog failed.
        Preferences2.setString("pref_save_file_path", brandId, pathToFileToSave);
    }

    @Override
    public final void onLinkSelected(String content,
                                    BaseViewHolder.LinkType linkType) {
        try {
            Intent intent = null;
            Uri data = null;
            switch (linkType) {
                case PHONE:
                    intent =
                            new Intent(Intent.ACTION_DIAL);
                    data = Uri.parse("tel:" + content);
                    break;
                case EMAIL:
                    intent =
                            new Intent(Intent.ACTION_SENDTO);
                    data = Uri.parse("mailto:" + content);
                    break;
                case NAVIGATION:
                    data =
                            Uri.parse(content);
                    intent =
                            new Intent(Intent.ACTION_VIEW);
                    break;
                case URL:
                    intent =
                            new Intent(Intent.ACTION_VIEW);

                    String scheme = null;
                    try {
                        Uri temp = Uri.parse(content);
                        scheme = temp.getScheme();
                    } catch (Exception e) {
                    }
                    if (scheme == null) {
                        data = Uri.parse("http://" + content);
                    } else {
                        data = Uri.parse(content);
                    }
                    break;
            }
            if (intent != null && data != null) {
                intent.setData(data);
                // Starts the intent only when some activity resolves it. Any failure is logged,
                // not thrown.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }

        } catch (Exception e) {
            Logger4.error(TAG, ErrorCode.ERR_000000EF, "Failed to open a link.", e);
        }
    }

    @Override
    public final void performAction(String filePath, ContextualItemAction.Action action) {
        if (TextUtils.isEmpty(filePath)) {
            Logger4.debug(TAG, "invalid filepath = " + filePath + " cannot perform action " + action.name(), null);
            return;
        }
        File toShare = new File(filePath);
        String ext = MimeTypeMap.getFileExtensionFromUrl(filePath);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        // The file's URI comes from the FileProvider, whose authority is the infra prefix followed
        // by the app's package name.
        Uri uriForFile = androidx.core.content.FileProvider.getUriForFile(getActivity(), new StringBuilder().append(Infra.getFileProviderAuthorityPrefix()).append(getActivity().getApplicationInfo().packageName).toString(), toShare);
        Intent share = new Intent();
        String chooserDescription = null;
        // SHARE sends the file as a stream. OPEN views it. Both grant read access. Any other
        // action leaves the intent without an action and the chooser without a title.
        switch (action) {
            case SHARE:
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM, uriForFile);
                share.setDataAndType(uriForFile, mime);
                share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                chooserDescription = getResources().getString(R.string.lp_file_share);
                break;
            case OPEN:
                share.setAction(Intent.ACTION_VIEW);
                share.setDataAndType(uriForFile, mime);
                share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                chooserDescription = getResources().getString(R.string.lp_file_open);
                break;
            default:
                break;
        }
        final List<ResolveInfo> resolvedIntentActivities = getActivity().getPackageManager()
                .queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);

        // Grant read access to every app that can handle the intent
        if (resolvedIntentActivities != null && !resolvedIntentActivities.isEmpty()) {
            // Read access is granted to every app that can handle the intent before the chooser
            // opens.
            for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                String packageName = resolvedIntentInfo.activityInfo.packageName;
                getActivity().grantUriPermission(packageName, uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        // Marks an external trip, so onStop and onPause treat leaving as temporary.
        startingExternalActivity = true;
        getActivity().startActivity(Intent.createChooser(share, chooserDescription));
    }

    @Override
    public final void onFileClicked(FileSharingType type, String localFilePath, String mediaUrl, long duration, long size, String filePath) {
        // With no local copy, the file is downloaded for this brand. With one, it opens only while
        // no contextual selection is active: images in the full-image fragment, documents through
        // performAction.
        if (TextUtils.isEmpty(localFilePath)) {
            ConsumerState consumerState = SdkInstance.getInstance().consumerState;
            final String brandId = this.brandId;
            consumerState.downloadFile(type, brandId, brandId, mediaUrl, duration, size, filePath);
        } else if (!contextualMenu.isSelectionActive()) {
            switch (type.getCommonFileType()) {
                case IMAGE:
                    FullImageFragment imageFragment = (FullImageFragment) getChildFragmentManager().findFragmentByTag("FullImageFragment");
                    if (imageFragment == null) {
                        imageFragment = FullImageFragment.newInstance(localFilePath);
                    }
                    setEnterMessageAccessible(false);
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    // The full-image entry goes on the child back stack, and onBackPressed pops
                    // it.
                    if (!transaction.isAddToBackStackAllowed()) {
                        throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
                    }
                    transaction.addToBackStack(FullImageFragment.TAG);
                    transaction.add(R.id.lpui_fragment_child_container, imageFragment, FullImageFragment.TAG);
                    transaction.commit();
                    break;
                case DOCUMENT:
                    performAction(localFilePath, ContextualItemAction.Action.OPEN);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onHistoryLoaded() {
        // Applies the saved layout state once history is loaded, so the restored position lands on
        // real items.
        if (recyclerViewState != null) {
            Logger4.debug(TAG, "onHistoryLoaded: restoring previous recyclerview state", null);
            if (messageList.getLayoutManager() != null) {
                messageList.getLayoutManager().onRestoreInstanceState(recyclerViewState);
            }
        }
    }

    @Override
    public final void showEmptyView() {
        // Each view is changed only when its visibility differs.
        if (this.loadingView.getVisibility() != View.GONE) {
            this.loadingView.setVisibility(View.GONE);
        }
        if (this.messageList.getVisibility() != View.INVISIBLE) {
            this.messageList.setVisibility(View.INVISIBLE);
        }
        if (this.emptyView.getVisibility() != View.VISIBLE) {
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void hideEmptyView() {
        boolean isHideUntilAuthEnabled = ConfigurationResources.getBoolean(R.bool.lp_hide_ui_until_auth);
        // The loading view stays up under hide-until-auth unless socket and auth are both done,
        // offline messaging is on, or co-browse is active. For example, socket open but no auth
        // yet, with both options off, keeps it visible.
        if (isHideUntilAuthEnabled && !(socketConnected && authenticated)
                && !ConfigurationResources.getBoolean(R.bool.lp_is_offline_messaging_enabled)
                && !isCobrowseActive()) {
            this.loadingView.setVisibility(View.VISIBLE);
        } else {
            this.loadingView.setVisibility(View.GONE);
        }
        if (this.messageList.getVisibility() != View.VISIBLE) {
            this.messageList.setVisibility(View.VISIBLE);
        }
        if (this.emptyView.getVisibility() != View.INVISIBLE) {
            this.emptyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void openDatePicker(CalendarInitInfo calendarInfo) {
        // Set before launch so onPause keeps the connection and onStop keeps audio playing.
        // Request code 7 returns to onActivityResult.
        this.launchingActivity = true;
        final Intent intent = new Intent(getContext(), DatePickerActivity.class);
        intent.putExtra("CALENDAR_INIT_INFO", calendarInfo);
        startActivityForResult(intent, 7);
    }

    /**
     * Shows the Appointment Scheduler Fragment
     */
    @Override
    public final void openAppointmentScheduler(AppointmentInitInfo schedulerInfo) {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment scheduleAppointmentFragment =
                (AppointmentSchedulerFragment) fragmentManager.findFragmentByTag(AppointmentSchedulerFragment.fragmentTag());

        // A scheduler that is already added is left as is. Otherwise the old instance is removed
        // and a new one gets the init info, slide animations and a back-stack entry. The host
        // enters full-image mode until hideAppointmentFragment ends it.
        if (scheduleAppointmentFragment == null || !scheduleAppointmentFragment.isAdded()) {
            removeFragment(scheduleAppointmentFragment);
            final Bundle arguments = new Bundle();
            arguments.putParcelable("LPAppointmentInitInfo", schedulerInfo);
            Fragment newSchedulerFragment = new AppointmentSchedulerFragment();
            newSchedulerFragment.setArguments(arguments);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            transaction.setCustomAnimations(
                    R.anim.lpmessaging_ui_slide_in,
                    R.anim.lpmessaging_ui_slide_out,
                    R.anim.lpmessaging_ui_slide_in,
                    R.anim.lpmessaging_ui_slide_out);

            transaction.add(R.id.lpui_fragment_child_container, newSchedulerFragment, AppointmentSchedulerFragment.fragmentTag());
            String backStackName = AppointmentSchedulerFragment.fragmentTag();
            if (!transaction.isAddToBackStackAllowed()) {
                throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
            }
            transaction.addToBackStack(backStackName);
            setEnterMessageAccessible(false);
            transaction.commit();
            fragmentHost.setFullImageMode(true);
        }
    }

    @Override
    public final void onAppointmentSchedulerClosed() {
        // The child fragment manager throws when the fragment is not attached, so a late close is
        // only logged.
        if (isAdded()) {
            hideAppointmentFragment();
        } else {
            Logger4.warn(TAG, "onAppointmentSchedulerClosed: Fragment is not added to its activity", null);
        }
    }

    @Override
    public void onEventReceived(String event) {
        ConsumerState consumerState = SdkInstance.getInstance().consumerState;
        // Nothing happens before consumer state is initialized. With no open socket and offline
        // mode active, the welcome change is skipped.
        if (!ConsumerState.isInitialized()) {
            return;
        }
        DialogRecordHolder record = consumerState.connectionStore.records.get(this.brandId);
        if (record == null || !record.isSocketOpen()) {
            OfflineMessageManager offlineMessageManager = consumerState.offlineMessageManager;
            if (offlineMessageManager != null && offlineMessageManager.offlineState.isActive()) {
                Logger4.debug(TAG, "Welcome message changed in offline mode. Skipping.", null);
                return;
            }
            Logger4.debug(TAG, "Welcome message changed. Attempting to show message.", null);
        }
        WelcomeMessageHandler welcomeHandler = new WelcomeMessageHandler(consumerState);
        // The handler is reset unless the event is the welcome-changed action.
        if (!"action.welcome.message.changed".equals(event)) {
            welcomeHandler.reset();
        }
        LPWelcomeMessage message = welcomeHandler.getWelcomeMessage(this.brandId);
        Dialog2 dialog = consumerState.dialogStore.activeDialog;
        // Only show the welcome message when there is no open dialog
        if ((dialog == null || dialog.state != DialogState.CLOSE ? dialog : null) != null) {
            return;
        }
        if (message != null) {
            welcomeHandler.showWelcomeMessage(this.brandId, message, "KEY_WELCOME_DIALOG_ID", MessagingChatMessage.MessageState.READ);
        }
    }

    @Override
    public final void onCameraSelected() {
        KeyboardUtils.hideKeyboard(requireActivity());
        FragmentActivity activity = getActivity();
        // Android refuses ACTION_IMAGE_CAPTURE with a SecurityException when the app declares
        // CAMERA in its manifest without holding it, while an app that does not declare CAMERA may
        // start the camera app freely. Hence the camera opens directly in those two cases and the
        // permission is requested otherwise.
        if (!hasCameraPermission(activity, Manifest.permission.CAMERA)
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            CallbackDispatcher dispatcher = SdkInstance.getInstance().consumerState.callbackDispatcher;
            Infra.instance.postOnMainThread(new PermissionDeniedTask(dispatcher, PermissionType.PHOTO_SHARING));
            waitingForPermission = true;
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA, null);
        }
    }

    @Override
    public final void openPhotoPicker() {
        KeyboardUtils.hideKeyboard(requireActivity());
        ActivityResultLauncher<PickVisualMediaRequest> launcher = this.photoPickerLauncher;
        if (launcher != null) {
            // The request limits the picker to images. Its result arrives in the callback
            // registered in onCreate.
            PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build();
            launcher.launch(request, null);
        }
    }

    @Override
    public final void openDocumentPicker() {
        KeyboardUtils.hideKeyboard(requireActivity());
        String[] extensions = {"pdf", "docx", "pptx", "xlsx", "jpg", "jpeg", "png", "gif"};
        List<String> mimeTypes = new ArrayList<>();
        for (String extension : extensions) {
            mimeTypes.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
        startingExternalActivity = true;
        startActivityForResult(intent, 1547);
    }

    @Override
    public final void setReadOnly(boolean readOnly) {
        // Updates the flag and the input bar visibility together, so a later save keeps what is on
        // screen.
        this.readOnly = readOnly;
        enterMessage.setVisibility(readOnly ? View.GONE : View.VISIBLE);
    }

    /**
     * Hides the appointment scheduler fragment if it is shown.
     */
    private void hideAppointmentFragment() {
        final FragmentManager fm = getChildFragmentManager();
        final AppointmentSchedulerFragment scheduleAppointmentFragment =
                (AppointmentSchedulerFragment) fm.findFragmentByTag(AppointmentSchedulerFragment.fragmentTag());
        // Pops the top child entry, which is where openAppointmentScheduler put the scheduler. The
        // host's full-image mode is turned off even when no scheduler was found.
        if (scheduleAppointmentFragment != null) {
            // Remove it and show the messaging fragment
            getChildFragmentManager().popBackStack();
            setEnterMessageAccessible(true);
        }
        fragmentHost.setFullImageMode(false);
    }

    /**
     * Notify Talkback to announce the specific text.
     *
     * @param text to announce
     */
    @Override
    public final void onText(CharSequence text) {
        // Chooses between the live region and a direct announcement, following the same
        // configuration as the typing announcement.
        if (ConfigurationResources.getBoolean(R.bool.lp_announce_events_with_live_region)) {
            updateLiveRegion(text);
        } else if (liveRegionView != null) {
            liveRegionView.announceForAccessibility(text);
        }
    }

    /**
     * Updates the live region view to contain new text.
     *
     * @param text to announce
     */
    private void updateLiveRegion(CharSequence text) {
        if (liveRegionView != null) {
            // Repeating the same text would not change the content description, so it is blanked
            // first. This makes accessibility services announce, for example, a second identical
            // "agent is typing".
            if (TextUtils.equals(text, liveRegionView.getContentDescription())) {
                liveRegionView.setContentDescription("");
            }
            liveRegionView.setContentDescription(text);
        }
    }

    /**
     * Shows or hides the offline progress bar.
     *
     * @param show true to show, false to hide
     */
    private void setOfflineProgress(boolean show) {
        // Visible only when asked and when offline messaging is enabled. In every other case it is
        // gone.
        int visibility = show && ConfigurationResources.getBoolean(R.bool.lp_is_offline_messaging_enabled)
                ? View.VISIBLE : View.GONE;

        if (offlineProgressBar != null) {
            offlineProgressBar.setVisibility(visibility);
        }
    }

    private boolean isCobrowseActive() {
        // Returns false before onCreate has set the brand, so early lifecycle calls do not read
        // preferences.
        if (brandId == null)
            return false;

        // Active when the stored flag for the brand is set or a co-browse request is still pending
        // in memory.
        return Preferences2.getBoolean("cobrowse.is_active", this.brandId, false) || cobrowseRequested;
    }

    /**
     * Called when the visibility of the connection status bar changes.
     */
    @Override
    public final void onVisibilityChanged(int visibility) {
        final boolean isHideProgressEnabled = ConfigurationResources.getBoolean(R.bool.lp_is_offline_messaging_enabled);

        // Only with offline messaging enabled: the progress bar hides while the status bar shows
        // and reappears when the status bar hides or goes invisible.
        if (offlineProgressBar != null && isHideProgressEnabled) {
            // The progress bar hides while the status bar shows, and shows otherwise.
            offlineProgressBar.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}
