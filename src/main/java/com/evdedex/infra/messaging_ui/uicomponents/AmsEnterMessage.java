package com.evdedex.infra.messaging_ui.uicomponents;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.core.EnterMessageListener;
import app.core.OutgoingMessage;
import app.core.SdkInstance;
import app.core.TextCallback;
import app.core.TtrHost;

import org.banksa.bank.R;

/**
 * The conversation's message input: a text field and a send button. The button sends the typed
 * text through the messaging layer's send path (SendMessageCommand: stored, then sent on the
 * brand's open dialog, or once the server opened one); it is enabled while there is text and the brand
 * is connected (or offline messaging keeps messages until it is).
 */
public class AmsEnterMessage extends LinearLayout {
    private final EditText textField;
    private final Button sendButton;
    private TtrHost brandIdProvider;
    private TextCallback announcer;
    private EnterMessageListener enterMessageListener;
    private View overflowMenu;
    private boolean offlineMessagingEnabled;
    private boolean connected;
    private boolean inputEnabled = true;

    public AmsEnterMessage(Context context) {
        this(context, null);
    }

    public AmsEnterMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.lpmessaging_ui_enter_message, this, true);
        textField = findViewById(R.id.lpui_enter_message_text);
        sendButton = findViewById(R.id.lpui_enter_message_send);
        textField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }
        });
        sendButton.setOnClickListener(v -> sendMessage());
    }

    public void setBrandIdProvider(TtrHost brandIdProvider) {
        this.brandIdProvider = brandIdProvider;
    }

    public void setAnnouncer(TextCallback announcer) {
        this.announcer = announcer;
    }

    public void setIsOfflineMessagingEnabled(boolean enabled) {
        this.offlineMessagingEnabled = enabled;
        updateSendButton();
    }

    public void setEnterMessageListener(EnterMessageListener listener) {
        this.enterMessageListener = listener;
    }

    /** The attachment menu that this input opens. */
    public void setOverflowMenu(View overflowMenu) {
        this.overflowMenu = overflowMenu;
    }

    /** The brand's socket is ready (or not). */
    public void onConnectionChanged(boolean isConnected) {
        this.connected = isConnected;
        updateSendButton();
    }

    /** The brand's messaging connection is up (or not). */
    public void onAmsConnectionChanged(boolean isConnected) {
        this.connected = isConnected;
        updateSendButton();
    }

    /** Lets the consumer type again (true) or not (false), as when the feedback screen closes. */
    public void setInputEnabled(boolean enabled) {
        this.inputEnabled = enabled;
        textField.setEnabled(enabled);
        updateSendButton();
    }

    /** The conversation is shown again: the button follows the current state. */
    public void onConversationResumed() {
        updateSendButton();
    }

    /** The conversation is left: the input gives up its focus and the attachment menu closes. */
    public void onConversationLeft() {
        textField.clearFocus();
        if (overflowMenu != null) {
            overflowMenu.setVisibility(View.GONE);
        }
    }

    public void requestInputFocus() {
        textField.requestFocus();
    }

    private void updateSendButton() {
        boolean hasText = !TextUtils.isEmpty(textField.getText().toString().trim());
        sendButton.setEnabled(inputEnabled && hasText && (connected || offlineMessagingEnabled));
    }

    private void sendMessage() {
        String text = textField.getText().toString().trim();
        if (TextUtils.isEmpty(text) || brandIdProvider == null) {
            return;
        }
        String brandId = brandIdProvider.getBrandId();
        SdkInstance.getInstance().consumerState.sendMessage(brandId, brandId, new OutgoingMessage(text, false), null);
        textField.setText("");
    }
}
