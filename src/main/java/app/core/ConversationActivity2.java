/*
 * Hosts a conversation screen: it switches among four toolbars stacked in one layout, embeds a
 * ConversationFragment, and drives an options menu from the shared consumer state. onCreate reads
 * the brand id, auth params and view params from the launching intent, sets up the toolbars, then
 * initializes MessagingUiManager; a ConversationRestoreTask runs on the UI thread with those
 * params only when that initialization reports success. The overridden ConversationView and
 * ConversationCallbacks methods switch toolbars and toggle feedback, urgency and full-image modes,
 * and the mode changes invalidate the menu so onPrepareOptionsMenu recomputes it. The toolbar task
 * classes and click listeners read the package-private fields directly.
 */
package app.core;

import android.content.Intent;
import android.content.pm.PackageItemInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.api.response.types.TTRType;
import com.evdedex.infra.LPConversationsHistoryStateToDisplay;
import com.evdedex.infra.messaging_ui.toolbar.CaptionPreviewToolBar;
import com.evdedex.infra.messaging_ui.toolbar.CobrowseToolBar;
import com.evdedex.infra.messaging_ui.toolbar.ConversationToolBar;
import com.evdedex.infra.messaging_ui.toolbar.SecuredFormToolBar;
import com.evdedex.infra.utils.ImageUtils;

import org.banksa.bank.R;

import java.util.List;

public class ConversationActivity2 extends ThemedActivity implements ConversationView, ConversationCallbacks {

    private static final String logTag = "ConversationActivity";
    /**
     * Default toolbar: setupToolBars makes it the only visible one and the support action bar.
     */
    ConversationToolBar conversationToolBar;
    SecuredFormToolBar securedFormToolBar;
    CaptionPreviewToolBar captionToolBar;
    CobrowseToolBar cobrowseToolBar;
    ConversationFragment conversationFragment;
    /**
     * Cleared while feedback mode is on; onPrepareOptionsMenu uses it to enable the clear-history
     * item.
     */
    private Boolean clearHistoryEnabled = true;
    private LPConversationsHistoryStateToDisplay historyState;
    String brandId;
    /**
     * Created on the first urgency or resolve selection and reused afterwards.
     */
    private UrgencyHandler urgencyHandler;
    /**
     * Set through setUrgentEnabled; gates the urgency and resolve items in onPrepareOptionsMenu.
     */
    private boolean urgentEnabled = false;
    /**
     * Only assigned in onCreate from the view params; setFeedbackMode does not change it.
     */
    private boolean feedbackMode = false;
    /**
     * Created once in the constructor, so every onResume installs the same HeaderClickListener
     * instance.
     */
    private View.OnClickListener avatarClickListener;
    /**
     * Set only through setPendingUrl; HeaderClickListener reads it at click time.
     */
    String pendingUrl;

    public ConversationActivity2() {
        avatarClickListener = new HeaderClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle callback reports to ActivityTracker with its own code; here the report
        // comes before super.onCreate.
        ActivityTracker.track(this, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lpmessaging_ui_activity_conversation);
        Intent startIntent = getIntent();
        // A launch carrying the same "conversation action" value that onNewIntent reacts to by
        // closing finishes the activity before any setup, so no toolbar field is assigned; the
        // null checks in onDestroy cover this path.
        if (startIntent != null && startIntent.getIntExtra("conversation action", -1) == 17771) {
            finish();
            return;
        }
        brandId = getIntent().getStringExtra("brand_id");
        AuthParams brandAuthParams = getIntent().getParcelableExtra("auth_key");
        final ChatState2 viewParams = getIntent().getParcelableExtra("view_params");
        feedbackMode = viewParams.feedbackMode;
        // historyState must be set before setupToolBars, which passes it to the conversation
        // toolbar.
        historyState = viewParams.historyStateToDisplay;
        setupToolBars(brandId);
        Logger4.warn(String.valueOf(logTag), "### DEVICE_FAMILY: DeviceFamily.MOBILE.name", null);
        Logger4.warn(String.valueOf(logTag), "### OS_NAME: android", null);
        Logger4.warn(String.valueOf(logTag), "### OS_VERSION: " + Build.VERSION.SDK_INT, null);
        Logger4.warn(String.valueOf(logTag), "### INTEGRATION: Integration.MOBILE_SDK", null);
        Logger4.warn(String.valueOf(logTag), "### OS_VERSION: " + Build.VERSION.CODENAME, null);
        // The fragment is not created here; ConversationRestoreTask receives the auth and view
        // params captured above once initialization succeeds.
        MessagingUiManager.getInstance().initialize(getApplicationContext(), new CobrowseRequest(new Conversation() {
            @Override
            public void onSuccess() {
                ConversationActivity2.this.runOnUiThread(new ConversationRestoreTask(ConversationActivity2.this, brandAuthParams, viewParams));
            }

            @Override
            public void onFailure(Exception e) {

            }
        }, brandId));
        ConsumerState consumerState = SdkInstance.getInstance().consumerState;
        Logger4.debug("Messaging", "Setting conversation view params : " + String.valueOf(viewParams), null);
        // The view params are stored in the shared consumer state synchronously, whether or not
        // the initialization callback has run yet.
        consumerState.viewParams = viewParams;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setAppBackground();
    }

    /**
     * Decodes the background drawable and, when decoding yields a bitmap, wraps it with ImageUtils
     * as the window background; a null decode leaves the theme background in place.
     */
    private void setAppBackground() {
        Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.conversation_background);
        if (bg != null) {
            getWindow().setBackgroundDrawable(ImageUtils.createWindowBackground(this, getWindowManager(), bg));
        }
    }

    /**
     * Resets the toolbar stack to its default: only the conversation toolbar is visible, set as
     * the action bar with an up arrow whose click hides the keyboard and goes back. The
     * show*ToolBar(false) methods and setToolBarHidden(false) reuse it to undo the task classes,
     * so it reapplies brand, history state and title on every call.
     */
    private void setupToolBars(String brandId) {
        conversationToolBar = (ConversationToolBar) findViewById(R.id.lpui_tool_bar);
        securedFormToolBar = (SecuredFormToolBar) findViewById(R.id.lpui_tool_bar_pci);
        captionToolBar = (CaptionPreviewToolBar) findViewById(R.id.lpui_tool_bar_caption_preview);
        cobrowseToolBar = (CobrowseToolBar) findViewById(R.id.lpui_tool_bar_cobrowse);
        securedFormToolBar.setVisibility(View.GONE);
        captionToolBar.setVisibility(View.GONE);
        cobrowseToolBar.setVisibility(View.GONE);
        conversationToolBar.setVisibility(View.VISIBLE);
        conversationToolBar.setBrandId(brandId);
        conversationToolBar.setConversationsHistoryStateToDisplay(historyState);
        setTitle(getAppLabel());
        conversationToolBar.setTitle("");
        setSupportActionBar(conversationToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        conversationToolBar.setNavigationOnClickListener(new KeyboardDismissListener(this));
        conversationToolBar.refresh();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the hardware menu key keeps it from opening the options menu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only when a messaging session exists and the consumer state is
        // active; otherwise the setMenuItemVisible calls below find no items and leave the menu
        // empty.
        if (MessagingUiManager.getInstance().infraManager != null && SdkInstance.getInstance().consumerState.isActive()) {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.lpmessaging_ui_item_conversation_actions_menu, menu);
        }
        // Both urgency items share one configuration flag here; onPrepareOptionsMenu later decides
        // which of the two is shown.
        setMenuItemVisible(menu, R.id.lp_menu_item_mark_urgent, ConfigurationResources.getBoolean(R.bool.lp_urgency_menu_item_visible));
        setMenuItemVisible(menu, R.id.lp_menu_item_dismiss_urgent, ConfigurationResources.getBoolean(R.bool.lp_urgency_menu_item_visible));
        setMenuItemVisible(menu, R.id.lp_menu_item_clear_history, ConfigurationResources.getBoolean(R.bool.clear_history_menu_item_visible));
        setMenuItemVisible(menu, R.id.lp_menu_item_resolve, ConfigurationResources.getBoolean(R.bool.lp_resolve_conversation_menu_item_visible));
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Feedback mode, or a visible full-image or caption-preview child fragment, hides the
        // items and returns false so the menu is not shown.
        if (feedbackMode) {
            hideMenuItems();
            return false;
        } else if (hasFragmentWithTag(FragmentTags.FULL_IMAGE) || hasFragmentWithTag("CaptionPreviewFragment")) {
            hideMenuItems();
            return false;
        }

        if (MessagingUiManager.getInstance().infraManager != null && SdkInstance.getInstance().consumerState.isActive()) {
            ConversationRecord conversationRecord = SdkInstance.getInstance().consumerState.conversationStore.getConversation(brandId);
            ConversationRecord convForCSAT = SdkInstance.getInstance().consumerState.conversationStore.getConversation(brandId);
            boolean convOpen = convForCSAT != null && convForCSAT.state == ConversationState.OPEN;
            Dialog2 dialog = SdkInstance.getInstance().consumerState.dialogStore.getActiveDialog();
            // A dialog in CLOSE state counts as absent before getOpenDialog filters it further.
            dialog = (dialog != null && dialog.state == DialogState.CLOSE) ? null : dialog;
            dialog = ConsumerState.getOpenDialog(dialog);
            boolean hasOpenDialog = dialog != null;
            // A missing conversation counts as NORMAL, so the mark-urgent item is the one offered.
            TTRType ttrType = conversationRecord == null ? TTRType.NORMAL : conversationRecord.ttrType;
            boolean flag = urgentEnabled;
            // Urgency items are enabled only when setUrgentEnabled(true) was called and there is
            // both an open conversation and an open dialog. With urgentEnabled true, an OPEN
            // conversation and a CLOSE dialog, the dialog becomes null, uEnabled is false, and the
            // item is shown but disabled.
            boolean uEnabled = convOpen && hasOpenDialog;

            // At most one urgency item is visible: dismiss when the conversation is URGENT, mark
            // otherwise, and only if the configuration flag allows it.
            if (ttrType == TTRType.URGENT) {
                setMenuItemVisible(menu, R.id.lp_menu_item_mark_urgent, false);
                setMenuItemVisible(menu, R.id.lp_menu_item_dismiss_urgent, ConfigurationResources.getBoolean(R.bool.lp_urgency_menu_item_visible));

                MenuItem item = menu.findItem(R.id.lp_menu_item_dismiss_urgent);
                if (item != null) {
                    item.setEnabled(flag &&
                            uEnabled);
                }
            } else {
                setMenuItemVisible(menu, R.id.lp_menu_item_dismiss_urgent, false);
                setMenuItemVisible(menu, R.id.lp_menu_item_mark_urgent, ConfigurationResources.getBoolean(R.bool.lp_urgency_menu_item_visible));

                MenuItem item = menu.findItem(R.id.lp_menu_item_mark_urgent);
                if (item != null) {
                    item.setEnabled(flag && uEnabled);
                }
            }
            // Resolve needs urgentEnabled and an open conversation, but not an open dialog.
            MenuItem item = menu.findItem(R.id.lp_menu_item_resolve);
            item.setEnabled(urgentEnabled && convOpen);

            // Disabled while feedback mode is on, through setFeedbackMode.
            item = menu.findItem(R.id.lp_menu_item_clear_history);
            item.setEnabled(clearHistoryEnabled);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Both urgency items share this branch, and the action follows the conversation's current
        // ttrType rather than which item was tapped.
        if (itemId == R.id.lp_menu_item_mark_urgent || itemId == R.id.lp_menu_item_dismiss_urgent) {
            ConversationRecord conversationRecord;
            conversationRecord = SdkInstance.getInstance().consumerState.conversationStore.getConversation(brandId);
            if (conversationRecord.ttrType == TTRType.URGENT) {
                if (urgencyHandler == null) {
                    urgencyHandler = new UrgencyHandler(SdkInstance.getInstance().consumerState);
                }
                urgencyHandler.dismissUrgent(this, conversationRecord.conversationId, brandId);
            } else {
                if (urgencyHandler == null) {
                    urgencyHandler = new UrgencyHandler(SdkInstance.getInstance().consumerState);
                }
                urgencyHandler.markUrgent(this, conversationRecord.conversationId, brandId);
            }
        } else if (itemId == R.id.lp_menu_item_resolve) {
            if (urgencyHandler == null) {
                urgencyHandler = new UrgencyHandler(SdkInstance.getInstance().consumerState);
            }
            urgencyHandler.resolveConversation(this, brandId);
        } else if (itemId == R.id.lp_menu_item_clear_history) {
            // An OPEN conversation shows EndConversationDialog instead of clearing; otherwise a
            // configuration flag chooses between a ClearHistoryDialog for this brand and clearing
            // at once.
            final ConversationRecord conversation = SdkInstance.getInstance().consumerState.conversationStore.getConversation(brandId);
            if (conversation != null && conversation.state == ConversationState.OPEN) {
                EndConversationDialog endConversationDialog = new EndConversationDialog();
                endConversationDialog.setArguments(new Bundle());
                endConversationDialog.show(getFragmentManager(), logTag);
            } else if (ConfigurationResources.getBoolean(R.bool.clear_history_show_confirm_dialog)) {
                ClearHistoryDialog clearHistoryDialog = new ClearHistoryDialog();
                Bundle args = new Bundle();
                args.putString("target_id", brandId);
                clearHistoryDialog.setArguments(args);
                clearHistoryDialog.show(getFragmentManager(), logTag);
            } else {
                ConsumerState consumerState = SdkInstance.getInstance().consumerState;
                consumerState.clearHistory(brandId);
            }
        }
        // Items not matched above, such as the up button, are handled only by the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Commits only when the fragment exists and is detached. No commit is made once the activity
     * is finishing or destroyed.
     */
    final void attachConversationFragment() {
        if (conversationFragment != null && conversationFragment.isDetached()) {
            Logger4.debug(String.valueOf(logTag), "initFragment. attaching fragment", null);
            if (!isFinishing() && !isDestroyed()) {
                getSupportFragmentManager().beginTransaction().attach(conversationFragment).commit();
            }
        } else {
            // Also reached when the fragment exists but is already attached; the log then reports
            // false.
            Logger4.error(String.valueOf(logTag), "Is conversation fragment equals to null?: " + (conversationFragment == null), null);

        }
    }

    /**
     * Reuses the fragment already registered under "ConversationFragment", otherwise adds a new one.
     */
    static void initConversationFragment(ConversationActivity2 activity, String brandId, AuthParams authParams, ChatState2 viewParams) {
        // Looking up by tag first keeps a fragment that the fragment manager restored after
        // recreation from being added a second time.
        activity.conversationFragment = (ConversationFragment) activity.getSupportFragmentManager().findFragmentByTag("ConversationFragment");
        if (activity.conversationFragment == null) {
            activity.conversationFragment = ConversationFragment.newInstance(brandId, authParams, viewParams);
            // The new instance is assigned to the field even when the activity is finishing; only
            // the add transaction is skipped.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.lpui_fragment_container, activity.conversationFragment, "ConversationFragment");
                transaction.commit();
            }
        } else {
            activity.attachConversationFragment();
        }
    }

    @Override
    public void onStart() {
        ActivityTracker.track(this, 1);
        super.onStart();
        // One-shot flag: the first start that sees it resets it and finishes the activity.
        if (ConversationBackgroundState.enabled) {
            ConversationBackgroundState.enabled = false;
            finish();
        }
    }

    @Override
    public void onResume() {
        ActivityTracker.trackResume(this);
        super.onResume();

        // Reattaches a detached fragment; for a fragment that is already attached,
        // attachConversationFragment only logs.
        if (conversationFragment != null) {
            attachConversationFragment();
        }
        // The avatar listener is installed only while the activity is resumed; onPause removes it.
        conversationToolBar.setOnAvatarIconClickListener(avatarClickListener);
    }

    @Override
    public void onPause() {
        ActivityTracker.track(this, 3);
        conversationToolBar.setOnAvatarIconClickListener(null);
        super.onPause();
    }

    @Override
    public void onStop() {
        ActivityTracker.track(this, 4);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        ActivityTracker.track(this, 6);
        // The null checks cover an early finish in onCreate, where setupToolBars never ran;
        // clearing the listeners drops the toolbars' references to this activity.
        if (conversationToolBar != null) {
            conversationToolBar.setNavigationOnClickListener(null);
        }
        if (securedFormToolBar != null) {
            securedFormToolBar.setNavigationOnClickListener(null);
        }
        if (captionToolBar != null) {
            captionToolBar.setNavigationOnClickListener(null);
        }
        if (cobrowseToolBar != null) {
            cobrowseToolBar.setNavigationOnClickListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A close request is acted on only when a fragment exists; with no fragment the intent is
        // ignored and the activity stays open.
        if (intent.getIntExtra("conversation action", -1) == 17771) {
            if (conversationFragment != null) {
                conversationFragment.closeConversationFragment();
                finish();
            }
        }
    }

    @Override
    protected void onRestart() {
        ActivityTracker.track(this, 5);
        super.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ActivityTracker.trackConfigurationChanged(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ActivityTracker.trackTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Calls the super class when fragment back is not handled by activity fragment
     */
    @Override
    public void onBackPressed() {
        if (conversationFragment == null || !conversationFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Searches the child fragment manager of the first registered fragment. Returns false when
     * no fragment is added yet, and also requires the found fragment to be visible.
     */
    private boolean hasFragmentWithTag(String tag) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!fragments.isEmpty()) {
            Fragment fullImage = fragments.get(0).getChildFragmentManager().findFragmentByTag(tag);
            return fullImage != null && fullImage.isVisible();
        }
        return false;
    }

    @Override
    public final void setFeedbackMode(boolean enabled, ToolBarPresenter conversationPresenter) {
        conversationToolBar.setFeedBackMode(enabled, conversationPresenter);
        // Leaving feedback mode reinstalls the keyboard-dismissing navigation listener.
        if (!enabled) {
            conversationToolBar.setNavigationOnClickListener(new KeyboardDismissListener(this));
        }
        clearHistoryEnabled = !enabled;
        invalidateOptionsMenu();
        // When feedback ends while a full-image fragment is visible, the toolbar returns to
        // full-image mode with agent details hidden, and the menu is invalidated again.
        if (hasFragmentWithTag(FragmentTags.FULL_IMAGE) && !enabled) {
            conversationToolBar.setFullImageMode(true);
            conversationToolBar.hideAgentDetails();
            invalidateOptionsMenu();
        }
    }

    @Override
    public final void showAgentToolBar(boolean show, String agentName) {
        // Showing goes through a task posted to the UI thread, while hiding calls setupToolBars
        // directly on the caller's thread.
        if (show) {
            runOnUiThread(new AgentToolBarTask(this, agentName));
        } else {
            setupToolBars(brandId);
        }
    }

    @Override
    public final void showCaptionPreview(boolean show, String previewTitle) {
        if (show) {
            // Same show and restore pattern as showAgentToolBar.
            runOnUiThread(new CaptionPreviewTask(this, previewTitle));
        } else {
            setupToolBars(brandId);
        }
    }

    @Override
    public final void showCobrowseToolBar(boolean show) {
        if (show) {
            // Same show and restore pattern as showAgentToolBar.
            runOnUiThread(new CobrowseToolBarTask(this));
        } else {
            setupToolBars(brandId);
        }
    }

    private void hideMenuItems() {
        // Acts on the toolbar's own menu rather than the Menu passed to onPrepareOptionsMenu, and
        // does nothing when no item is visible.
        if (conversationToolBar.getMenu().hasVisibleItems()) {
            conversationToolBar.getMenu().findItem(R.id.lp_menu_item_mark_urgent).setVisible(false);
            conversationToolBar.getMenu().findItem(R.id.lp_menu_item_resolve).setVisible(false);
            conversationToolBar.getMenu().findItem(R.id.lp_menu_item_clear_history).setVisible(false);
            conversationToolBar.getMenu().findItem(R.id.lp_menu_item_dismiss_urgent).setVisible(false);
        }
    }

    @Override
    public final void setFullImageMode(boolean enabled) {
        conversationToolBar.setFullImageMode(enabled);
        // Agent details are hidden when full-image mode starts, and this method does not restore
        // them when it ends.
        if (enabled) {
            conversationToolBar.hideAgentDetails();
        }
        invalidateOptionsMenu();
    }

    @Override
    public final void setConversationState(ToolBarPresenter conversationPresenter) {
        conversationToolBar.setConversationState(conversationPresenter);
    }

    @Override
    public final void setUrgentEnabled(boolean enabled) {
        this.urgentEnabled = enabled;
        // Invalidating makes onPrepareOptionsMenu recompute urgency and resolve enablement from
        // the new value.
        invalidateOptionsMenu();
    }

    @Override
    public final void setToolBarHidden(boolean hidden) {
        FrameLayout fragmentContainer = (FrameLayout) findViewById(R.id.lpui_fragment_container);
        ViewGroup.MarginLayoutParams params = (FrameLayout.LayoutParams) fragmentContainer.getLayoutParams();
        // Hiding removes the top margin so the fragment fills the space. Showing acts only when
        // the toolbar is GONE, restoring the default toolbars and a top margin equal to the
        // toolbar height; if the toolbar is already visible, the current params are simply applied
        // again.
        if (hidden) {
            conversationToolBar.setVisibility(View.GONE);
            params.setMargins(0, 0, 0, 0);
        } else if (conversationToolBar.getVisibility() == View.GONE) {
            setupToolBars(brandId);
            params.setMargins(0, conversationToolBar.getHeight(), 0, 0);
        }
        fragmentContainer.setLayoutParams(params);
    }

    @Override
    public final void setTypingMessage(final String brandId, final String agentId) {
        if (conversationToolBar != null) {
            conversationToolBar.setAgent(brandId, agentId);
        }
    }

    @Override
    public final void setTyping(boolean enabled) {
        if (conversationToolBar != null) {
            conversationToolBar.setIsTyping(enabled);
        }
    }

    @Override
    public final void setPendingUrl(String url) {
        this.pendingUrl = url;

    }

    /**
     * Uses the localized label resource when the manifest gives one (labelRes non-zero), and
     * otherwise the literal nonLocalizedLabel.
     */
    final String getAppLabel() {
        PackageItemInfo applicationInfo = getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : getString(stringId);
    }

    /**
     * Missing items are ignored, which lets the visibility calls run on an uninflated menu;
     * visible items get an accessibility description built from their title and the button text.
     */
    private void setMenuItemVisible(Menu menu, int itemID, boolean isVisible) {
        final MenuItem menuItem = menu.findItem(itemID);
        if (menuItem != null) {
            menuItem.setVisible(isVisible);
            if (isVisible) {
                AccessibilityUtil.setDescription(menuItem, getString(R.string.lp_menu_item_content_description, menuItem.getTitle(), getString(R.string.lp_accessibility_sc_button)));
            }
        }
    }
}
