/*
 * View holder for bubbles of messages the consumer sent. The constructor finds the state views,
 * chooses how read receipts are shown (none, text, or icon) from configuration, and stores the
 * state string arrays in static fields that every instance shares. bindExtras reads the message
 * state from the bundle and passes it to updateState, which sets the receipt text or icon, shows
 * or hides the error icon and refreshes the accessibility text. setMessageText fills in the text,
 * links and emoji sizing. Clicks and long presses go through actionListener and do nothing until
 * setActionListener has supplied one.
 */
package com.evdedex.infra.messaging_ui.view.adapter.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdedex.messaging.model.MessagingChatMessage;

import app.core.ActivityTracker;
import app.core.BaseBubbleViewHolder;
import app.core.BubbleStyler;
import app.core.ClickCallback;
import app.core.ConfigurationResources;
import app.core.ContextualItemAdapter;
import app.core.DelayedStateUpdate;
import app.core.EmojiCounter;
import app.core.ErrorIconClickListener;
import app.core.ExecutorProvider;
import app.core.LinkMovementHandler;
import app.core.LinkifyHelper;
import app.core.LongClickCallback;
import app.core.MessageRecord;
import app.core.SdkInstance;

import org.banksa.bank.R;

/**
 * The base view holder for messages that the consumer creates
 */
public class AmsConsumerViewHolder extends BaseBubbleViewHolder {

    /**
     * While this is null, onLongPress and triggerLongClick return false and triggerClick returns
     * without acting.
     */
    public ContextualItemAdapter actionListener;
    private MessagingChatMessage.MessageType messageType;
    /**
     * Static and overwritten by every constructor call from the current resources. getStateText
     * and getStateAccessibilityText read indexes 0 to 4 of these arrays.
     */
    private static String[] statusDescriptions;
    private static String[] stateTexts;
    private TextView stateText;
    private ImageView stateIcon;
    public ImageView errorIcon;
    private ViewHolderType receiptType;
    /**
     * Static and set again by each constructor; getStateIconRes reads it to cap how detailed the
     * receipt icon can be.
     */
    private static int receiptIconLevel;
    /**
     * Set by updateState and read through getStateDescription when the accessibility text is
     * built.
     */
    private String stateDescription;
    /**
     * Records whether the last setMessageText found clickable links; updateAccessibility adds the
     * link wording only when it is true.
     */
    private boolean linkified;

	/**
     * Create the custom ViewHolder
     *
     * @param arrangeable  - the view to use for the ViewHolder
     * @param messageType - Determines the type of the message
     */
	public AmsConsumerViewHolder(View arrangeable, MessagingChatMessage.MessageType messageType) {
		super(arrangeable);
		this.messageType = messageType;
        stateText = (TextView) arrangeable.findViewById(R.id.lpui_message_state_text);
        stateIcon = (ImageView) arrangeable.findViewById(R.id.lpui_message_state_icon);
        errorIcon = (ImageView) arrangeable.findViewById(R.id.lpui_message_error);
        receiptIconLevel = ConfigurationResources.getInteger(R.integer.message_receive_icons);
        // Disabled read receipts give NONE, icon level 0 gives TEXT, and any other level gives
        // ICON. For example, receipts enabled with level 2 gives ICON.
        if (!ConfigurationResources.getBoolean(R.bool.lp_enable_read_receipts)) {
            receiptType = ViewHolderType.NONE;
        } else if (receiptIconLevel == 0) {
            receiptType = ViewHolderType.TEXT;
        } else {
            receiptType = ViewHolderType.ICON;
        }

        // Cache string arrays setting
        final Resources resources = stateText.getContext().getApplicationContext().getResources();
        stateTexts = resources.getStringArray(R.array.message_receive_text);
        statusDescriptions = resources.getStringArray(R.array.lp_message_status_accessibility_text);

        // Bubble click and long-click listeners are attached only when the base class found a
        // message text view.
        if (this.messageText != null) {
            setBubbleClickListener(new ClickCallback(this));
            setBubbleLongClickListener(new LongClickCallback(this));
        }
	}
	
	/**
	 * Change the shown description of the message bubble to a status of the message. 
	 * Sent, Read, Error, etc.
	 * 
	 * @param bundle all the parameters of the message
	 * @param messageRecord the MessageRecord of the message
	 */
	@Override
	public void bindExtras(Bundle bundle, MessageRecord messageRecord) {
		super.bindExtras(bundle, messageRecord);
		// A missing state reads as -1, which skips updateState, but the accessibility text is
		// still refreshed below.
		int messageState = bundle.getInt("EXTRA_MESSAGE_STATE", -1);
		if (messageState >= 0){
			// The stored int is used as an index into MessageState.values(), so it must be a valid
			// ordinal of that enum.
			this.updateState(MessagingChatMessage.MessageState.values()[messageState], MessagingChatMessage.MessageType.values()[messageType.ordinal()], messageRecord);
		}
        updateAccessibility();
    }

    @Override
    public final void refreshStyle() {
        super.refreshStyle();
        applyBubbleColors();
    }

    public void applyBubbleColors() {
        // The stroke and background come from consumer color and dimension resources; the text
        // colors below are set only on views that exist.
        BubbleStyler.setStroke(messageText, R.color.consumer_bubble_stroke_color, R.dimen.consumer_bubble_stroke_width);
        BubbleStyler.setBackgroundColor(messageText, R.color.consumer_bubble_background_color);

        if (messageText != null) {
            messageText.setTextColor(ExecutorProvider.getColor(messageText.getContext(), R.color.consumer_bubble_message_text_color));
        }
        if (messageText != null) {
            messageText.setLinkTextColor(ExecutorProvider.getColor(messageText.getContext(), R.color.consumer_bubble_message_link_text_color));
        }
        if (timestampView != null) {
            timestampView.setTextColor(ExecutorProvider.getColor(timestampView.getContext(), R.color.consumer_bubble_timestamp_text_color));
        }
        if (stateText != null) {
            stateText.setTextColor(ExecutorProvider.getColor(stateText.getContext(), R.color.consumer_bubble_state_text_color));
        }
    }

    @Override
    public void updateAccessibility() {
        // Builds two descriptions. When linkified, the message view gets its own text: summary,
        // link word and timestamp. The whole item always gets "you: text, link word, timestamp
        // state". Without links the link part is empty, but its surrounding commas stay in the
        // string.
        final Context context = itemView.getContext();
        if (context != null) {
            final String you = context.getResources().getString(R.string.lp_accessibility_you);
            final String state = getStateDescription();
            // The retry label is the resend word plus the chat-message word, set on the error
            // icon.
            String retry = context.getResources().getString(R.string.lp_accessibility_resend);
            retry += " " + context.getResources().getString(R.string.lp_accessibility_chat_message);
            String linkAccessibilityMsg = "";
            if (linkified) {
                linkAccessibilityMsg = context.getResources().getString(R.string.lp_accessibility_link);
                messageText.setContentDescription(getMessageSummary() + ", " + linkAccessibilityMsg + ",  " + timestamp);
            }
            errorIcon.setContentDescription(retry);
            setAccessibilityText(you + ": " + messageText.getText().toString() + ", " + linkAccessibilityMsg + ", " + timestamp +" " + state);
        }
    }

    /**
     * Update the state text view
     *
     * @param state the state of the message
     */
    public final void updateState(MessagingChatMessage.MessageState state, MessagingChatMessage.MessageType messageType, MessageRecord messageRecord) {
        // QUEUED and PENDING hide the receipt and schedule a DelayedStateUpdate for this holder
        // 2000 ms later.
        if (state == MessagingChatMessage.MessageState.QUEUED || state == MessagingChatMessage.MessageState.PENDING) {
            // With queued messages, we don't show the sent/send now part
            setStateVisibility(View.GONE);

            // Post a delayed update of the state
            stateText.postDelayed(new DelayedStateUpdate(AmsConsumerViewHolder.this), 2000); // 2 seconds
        } else {
            setStateVisibility(View.VISIBLE);
        }
        // Computed in every receipt mode; getStateDescription still returns empty when read
        // receipts are disabled.
        stateDescription = getStateAccessibilityText(state);
        // TEXT sets only the text, ICON sets both the icon and the text, and NONE hides both
        // views.
        switch (receiptType) {
            case TEXT:
                stateText.setText(getStateText(state));
                break;
            case ICON:
                stateIcon.setImageResource(getStateIconRes(state));
                stateText.setText(getStateText(state));
                break;
            case NONE:
                stateText.setVisibility(View.GONE);
                stateIcon.setVisibility(View.GONE);
                break;
        }
        // For ERROR, the error icon is shown with a click listener. After 50 ms it sends a
        // state-changed accessibility event and requests accessibility focus so a screen reader
        // moves to it.
        if (state == MessagingChatMessage.MessageState.ERROR) {
            errorIcon.setVisibility(View.VISIBLE);
            ActivityTracker.attachListener(errorIcon, new ErrorIconClickListener(this, messageRecord, messageType));
            
            // Draw the accessibility services' attention to the error icon after a short delay
            errorIcon.postDelayed(() -> {
                View v = errorIcon;
                if (v == null)
                    return;
                
                v.sendAccessibilityEvent(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
                v.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
            }, 50);
        } else {
            errorIcon.setVisibility(View.GONE);
		}
        // Runs again after the state change so the item text carries the new state description.
        updateAccessibility();
	}

    public final void showErrorMessage(MessageRecord messageRecord, MessagingChatMessage.MessageType messageType) {
        // The lookup returns -1 when there is no message for this record, and then no toast is
        // shown.
        int errorMsgId = lookupErrorText(messageRecord, messageType);
        
        if (errorMsgId != -1) {
            Toast.makeText(errorIcon.getContext(), errorMsgId, Toast.LENGTH_SHORT).show();
        }
    }

	/**
	 * Sets the state visibility to the given value
	 * @param visiblity Visible/gone
	 */
	public void setStateVisibility(int visiblity) {
        // In ICON mode only the icon visibility changes and stateText keeps its previous
        // visibility. In NONE mode stateText becomes GONE whatever value was passed.
        switch (receiptType) {
            case TEXT:
                stateText.setVisibility(visiblity);
                break;
            case ICON:
                stateIcon.setVisibility(visiblity);
                break;
            case NONE:
                stateText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Look up the error string resource for the given message
     *
     * @return the string resource id, or -1 if there is none
     */

    protected int lookupErrorText(MessageRecord messageRecord, MessagingChatMessage.MessageType messageType) {
        // Passes the record's event and dialog ids and the message type to the consumer state in
        // the SDK instance, and returns its string resource id.
        int errorMsg = SdkInstance.getInstance().consumerState.getErrorStringId(
                messageRecord.eventId,
                messageRecord.dialogId,
                -1L,
                messageType, false);
        return errorMsg;
    }

	private static String getStateText(MessagingChatMessage.MessageState state) {
		// SENT, RECEIVED, READ and ERROR map to indexes 0 to 3, and the three sending states share
		// index 4. Unlike the accessibility lookup, this has no catch, so the configured array
		// needs at least five entries.
		switch (state) {
			case SENT:
				return stateTexts[0];
			case RECEIVED:
				return stateTexts[1];
			case READ:
				return stateTexts[2];
			case ERROR:
				return stateTexts[3];
			case QUEUED:
			case PENDING:
			case OFFLINE:
				return stateTexts[4];
		}

		// state is unknown
		return "";
	}

    /**
     * Take the message status and return it as Accessibility text
     *
     * @param state - Status of the message
     * @return the String as will be displayed to the user
     */
    private static String getStateAccessibilityText(MessagingChatMessage.MessageState state) {
        // Stays empty when the array is too short and the catch below is taken.
        String stateAccessibilityString = "";
        try {
            switch (state) {
                case SENT:
                    stateAccessibilityString = statusDescriptions[0];
                    break;
                case RECEIVED:
                    stateAccessibilityString = statusDescriptions[1];
                    break;
                case READ:
                    stateAccessibilityString = statusDescriptions[2];
                    break;
                case ERROR:
                    stateAccessibilityString = statusDescriptions[3];
                    break;
                case QUEUED:
                case PENDING:
                case OFFLINE:
                    stateAccessibilityString = statusDescriptions[4];
                    break;
                // Any other state gives an empty description.
                default:
                    return "";
            }
        } catch (IndexOutOfBoundsException ignored) {
            // A missing entry in the configured array leaves the description empty.
        }
        return stateAccessibilityString;
    }

	/**
	 * Take the message status and return it as a displayable icon
	 * 
	 * @param state - Status of the message
	 * @return the drawable resource id of the icon
	 */
    private static int getStateIconRes(MessagingChatMessage.MessageState state) {
        // The state's icon is capped at receiptIconLevel. For example, READ at level 3 or higher
        // shows the read icon, at level 2 the received icon, and at level 1 the sent icon. At
        // level 0 every state falls through to transparent.
        switch (state) {
            case SENT:
                if (receiptIconLevel > 0) {
                    return R.drawable.lpmessaging_ui_ic_msg_sent;
                }
                break;
            case RECEIVED:
                if (receiptIconLevel >= 2) {
                    return R.drawable.lpmessaging_ui_ic_msg_received;
                } else if (receiptIconLevel == 1) {
                    return R.drawable.lpmessaging_ui_ic_msg_sent;
                }
                break;
            case READ:
                if (receiptIconLevel >= 3) {
                    return R.drawable.lpmessaging_ui_ic_msg_read;
                } else if (receiptIconLevel == 2) {
                    return R.drawable.lpmessaging_ui_ic_msg_received;
                } else if (receiptIconLevel == 1) {
                    return R.drawable.lpmessaging_ui_ic_msg_sent;
                }
                break;
            case QUEUED:
            case PENDING:
            case OFFLINE:
                if (receiptIconLevel > 0) {
                    return R.drawable.lpmessaging_ui_ic_state_sending;
                }
                break;
        }
        // Fallback for states with no case here, such as ERROR, and for levels too low to show an
        // icon.
        return android.R.color.transparent;
    }

    public void setMessageText(String text, boolean isLinkable) {
        // The auto-link mask is cleared so links come only from the LinkifyHelper step below and
        // never from the mask.
        messageText.setAutoLinkMask(0);  // clear all

        messageText.setLinksClickable(isLinkable);
        if (isLinkable) {
            // The movement method forwards link taps to the current actionListener; it is set
            // before the text is applied.
            messageText.setMovementMethod(new LinkMovementHandler(actionListener));
            applyText(text);
            applyLinkStyle();
            // The text is checked only after applyText and applyLinkStyle. Linkify runs only when
            // links were found, and the view is marked important for accessibility only in that
            // case.
            boolean isLinkified = hasClickableLinks(messageText);
            if (isLinkified) {
                LinkifyHelper.linkify(messageText);
                linkified = true;
            }
            else
            {
                linkified = false;
            }
            messageText.setImportantForAccessibility(isLinkified
                    ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        } else {
            // Plain text carries no links.
            linkified = false;
            messageText.setText(text);
        }

        // The size depends on EmojiCounter.count: one gives the largest size, two the next size
        // down, and any other count the regular size. getDimension returns pixels, which is why PX
        // is used below after truncating to int.
        if (ConfigurationResources.getBoolean(R.bool.is_enable_enlarge_emojis)) {
            int numOfEmojis = EmojiCounter.count(text);
            int textSize;
            Resources res = messageText.getContext().getResources();
            switch (numOfEmojis) {
                case 2:
                    textSize = (int) res.getDimension(R.dimen.xxxlarge_text_size);
                    break;
                case 1:
                    textSize = (int) res.getDimension(R.dimen.xxxxlarge_text_size);
                    break;
                default:
                    textSize = (int) res.getDimension(R.dimen.regular_text_size);
            }
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public final void setActionListener(ContextualItemAdapter actionListener) {
        this.actionListener = actionListener;
    }

    public final void onPerformClick() {
        triggerClick();
    }

    public final boolean onLongPress() {
        // Clears the holder state first, then runs the same long-click path as triggerLongClick.
        resetState();
        if (actionListener == null) {
            return false;
        }

        final View view = this.itemView;
        // A new listener is made on each call for the current adapter position, and it is invoked
        // directly on itemView.
        final View.OnLongClickListener longClickListener =
                actionListener.createLongClickListener(getAdapterPosition(), this, null);

        view.setLongClickable(true);
        return longClickListener.onLongClick(view);
    }

    public final boolean triggerLongClick() {
        if (actionListener == null) {
            return false;
        }

        final View view = this.itemView;
        final View.OnLongClickListener longClickListener =
                actionListener.createLongClickListener(getAdapterPosition(), this, null);

        view.setLongClickable(true);
        return longClickListener.onLongClick(view);
    }

    protected final void triggerClick() {
        if (actionListener == null) {
            return;
        }
        // A click is forwarded only while multi-select is enabled; otherwise it has no effect.
        if (actionListener.isMultiSelectEnabled()) {
            final View view = this.itemView;
            final View.OnClickListener longClickListener =
                    actionListener.createClickListener(getAdapterPosition(), this, null);

            view.setClickable(true);
            longClickListener.onClick(view);
        }
    }

    protected final String getStateDescription() {
        // When read receipts are disabled, the description is empty even if updateState stored
        // one.
        if (!ConfigurationResources.getBoolean(R.bool.lp_enable_read_receipts)) {
            return "";
        }
        return (stateDescription != null) ? stateDescription : "";
    }

    /**
     * Receipt display modes chosen in the constructor and switched on in updateState and
     * setStateVisibility.
     */
    enum ViewHolderType {
        ICON,
        TEXT,
        NONE
    }
}
