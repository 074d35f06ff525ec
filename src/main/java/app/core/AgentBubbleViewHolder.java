/*
 * Binds and styles an agent's chat bubble: the avatar, message text with optional clickable links,
 * colors and the spoken accessibility text. Clicks and long clicks on the bubble reach
 * onAvatarClick and onBubbleLongClick through two small listener classes. Both defer to the
 * ContextualItemAdapter stored in actionListener; with no adapter they do nothing or report false.
 * setMessageText records whether links were found, and updateAccessibility later reads that flag,
 * so text should be set before accessibility is refreshed. Avatars load through a Picasso instance
 * that is created on first use and shared through PicassoHolder.
 */
package app.core;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.banksa.bank.R;

public class AgentBubbleViewHolder extends BaseBubbleViewHolder {
    /**
     * Set by setMessageText when clickable links are found. It makes updateAccessibility add the
     * link label and give the text view its own content description.
     */
    private boolean linkDetected;
    /**
     * Adapter that builds click and long-click listeners and handles link taps. It stays null
     * until setActionListener runs or a subclass assigns it, and clicks are ignored while it is
     * null.
     */
    protected ContextualItemAdapter actionListener;
    protected String agentName;
    protected ImageView avatarView;

    public AgentBubbleViewHolder(View view) {
        super(view);
        this.avatarView = (ImageView) view.findViewById(R.id.lpui_agent_bubbleAvatar);
        this.avatarView.setImageResource(R.drawable.lp_messaging_ui_ic_agent_avatar);
        // Listeners are attached only when a message text view exists, so without one the bubble
        // does not react to taps.
        if (this.messageText != null) {
            setBubbleClickListener(new AgentBubbleClickListener(this));
            setBubbleLongClickListener(new AgentBubbleLongClickListener(this));
        }
    }

    @Override
    public void bindExtras(Bundle bundle, MessageRecord messageRecord) {
        super.bindExtras(bundle, messageRecord);
        // An avatar is loaded only when the extras carry one; a missing key leaves the current
        // image in place.
        String string = bundle.getString("EXTRA_AGENT_AVATAR", null);
        if (string != null) {
            loadAvatar(string);
        }
    }

    @Override
    public void refreshStyle() {
        super.refreshStyle();
        applyBubbleStyle();
    }

    /**
     * Colors are looked up on each call from the view's own context. Each text view is
     * null-checked before use, but BubbleStyler receives the message view as it is.
     */
    public void applyBubbleStyle() {
        BubbleStyler.setStroke(this.messageText, R.color.agent_bubble_stroke_color, R.dimen.agent_bubble_stroke_width);
        BubbleStyler.setBackgroundColor(this.messageText, R.color.agent_bubble_background_color);
        if (this.messageText != null) {
            this.messageText.setTextColor(ExecutorProvider.getColor(this.messageText.getContext(), R.color.agent_bubble_message_text_color));
        }
        if (this.timestampView != null) {
            this.timestampView.setTextColor(ExecutorProvider.getColor(this.timestampView.getContext(), R.color.agent_bubble_timestamp_text_color));
        }
        if (this.messageText != null) {
            this.messageText.setLinkTextColor(ExecutorProvider.getColor(this.messageText.getContext(), R.color.agent_bubble_message_link_text_color));
        }
    }

    @Override
    public void updateAccessibility() {
        Context context = this.itemView.getContext();
        if (context != null) {
            String string = context.getResources().getString(R.string.lp_accessibility_agent);
            String readReceiptText = getReadReceiptText();
            String str = "";
            // With links, the text view also gets its own description: summary, link label, read
            // receipt and timestamp. Without links str stays empty and leaves a blank slot between
            // the commas below.
            if (this.linkDetected) {
                str = context.getResources().getString(R.string.lp_accessibility_link);
                this.messageText.setContentDescription(getMessageSummary() + ", " + str + ", " + readReceiptText + " " + this.timestamp);
            }
            // Example: with no link and read receipts on, this builds "<agent label> <name>:
            // <text>, , <received label> <timestamp>"; an empty agent name leaves only the space
            // before the colon.
            StringBuilder sb = new StringBuilder();
            sb.append(string);
            sb.append(" ");
            sb.append(TextUtils.isEmpty(this.agentName) ? "" : this.agentName);
            sb.append(": ");
            sb.append(this.messageText.getText().toString());
            sb.append(", ");
            sb.append(str);
            sb.append(", ");
            sb.append(readReceiptText);
            sb.append(" ");
            sb.append(this.timestamp);
            setAccessibilityText(sb.toString());
        }
    }

    public final void setBrandLogo() {
        this.avatarView.setImageResource(R.drawable.lp_messaging_ui_brand_logo);
    }

    public void setAgentName(String str) {
        this.agentName = str;
    }

    /**
     * z turns on link handling: taps go to a LinkMovementHandler backed by the action listener,
     * and the text is linkified only when it already holds clickable links.
     */
    public void setMessageText(String str, boolean z) {
        int i;
        // Clearing the auto-link mask stops Android from making links on its own, so only
        // LinkifyHelper decides what becomes a link.
        this.messageText.setAutoLinkMask(0);
        this.messageText.setLinksClickable(z);
        if (z) {
            this.messageText.setMovementMethod(new LinkMovementHandler(this.actionListener));
            applyText(str);
            applyLinkStyle();
            if (hasClickableLinks(this.messageText)) {
                LinkifyHelper.linkify(this.messageText);
                this.linkDetected = true;
                i = 1;
            } else {
                this.linkDetected = false;
                i = 2;
            }
            // 1 and 2 are Android's IMPORTANT_FOR_ACCESSIBILITY_YES and _NO, so the text view is
            // marked important for accessibility only when it holds links.
            this.messageText.setImportantForAccessibility(i);
        } else {
            applyText(str);
        }
        // The text size is picked in pixels (unit 0) from the emoji count: 1 emoji gives
        // xxxxlarge, 2 give xxxlarge, and any other count the regular size. The dimension is
        // truncated to an int first.
        if (ConfigurationResources.getBoolean(R.bool.is_enable_enlarge_emojis)) {
            int count = EmojiCounter.count(str);
            this.messageText.setTextSize(0, (float) ((int) (count != 1 ? count != 2 ? this.messageText.getContext().getResources().getDimension(R.dimen.regular_text_size) : this.messageText.getContext().getResources().getDimension(R.dimen.xxxlarge_text_size) : this.messageText.getContext().getResources().getDimension(R.dimen.xxxxlarge_text_size))));
        }
    }

    public final void setActionListener(ContextualItemAdapter contextualItemAdapter) {
        this.actionListener = contextualItemAdapter;
    }

    /**
     * Same path as onBubbleLongClick but without resetState; the link preview card's long-click
     * listener calls this one.
     */
    public final boolean performBubbleLongClick() {
        if (this.actionListener == null) {
            return false;
        }
        View.OnLongClickListener createLongClickListener = this.actionListener.createLongClickListener(getAdapterPosition(), this, null);
        this.itemView.setLongClickable(true);
        return createLongClickListener.onLongClick(this.itemView);
    }

    /**
     * Resets the holder state, then asks the adapter for a long-click listener for this position
     * and runs it on the item view. Its return value is passed back, so the long click counts as
     * consumed only when that listener says so. With no adapter it returns false.
     */
    final boolean onBubbleLongClick() {
        resetState();
        if (this.actionListener == null) {
            return false;
        }
        View.OnLongClickListener createLongClickListener = this.actionListener.createLongClickListener(getAdapterPosition(), this, null);
        this.itemView.setLongClickable(true);
        return createLongClickListener.onLongClick(this.itemView);
    }

    protected final String getReadReceiptText() {
        Context context = this.itemView.getContext();
        // Empty when there is no context or the read-receipt flag is off, so the accessibility
        // strings just get a blank slot.
        boolean z = context != null && ConfigurationResources.getBoolean(R.bool.lp_enable_read_receipts);
        if (!z) {
            return "";
        }
        return context.getResources().getString(R.string.lp_accessibility_received);
    }

    protected final void performBubbleClick() {
        // Acts only while multi-select is on: the adapter's click listener for this position is
        // run on the item view. Otherwise the tap is dropped.
        if (this.actionListener != null && this.actionListener.isMultiSelectEnabled()) {
            View.OnClickListener createClickListener = this.actionListener.createClickListener(getAdapterPosition(), this, null);
            this.itemView.setClickable(true);
            createClickListener.onClick(this.itemView);
        }
    }

    final void onAvatarClick() {
        if (this.actionListener != null && this.actionListener.isMultiSelectEnabled()) {
            View.OnClickListener createClickListener = this.actionListener.createClickListener(getAdapterPosition(), this, null);
            this.itemView.setClickable(true);
            createClickListener.onClick(this.itemView);
        }
    }

    public void loadAvatar(String str) {
        // An empty URL shows the default avatar tinted with the avatar icon color through a
        // MULTIPLY filter.
        if (TextUtils.isEmpty(str)) {
            this.avatarView.setImageResource(R.drawable.lp_messaging_ui_ic_agent_avatar);
            this.avatarView.setColorFilter(ExecutorProvider.getColor(this.itemView.getContext(), R.color.agent_avatar_icon_color), PorterDuff.Mode.MULTIPLY);
            return;
        }
        // The tint is cleared and the default avatar set first, so the previous image is not left
        // showing while the new one loads.
        this.avatarView.setColorFilter(null);
        this.avatarView.setImageResource(R.drawable.lp_messaging_ui_ic_agent_avatar);
        Context context = this.avatarView.getContext();
        // The Picasso instance is built once on the application context and shared through
        // PicassoHolder. Each avatar load passes through an ImageTarget transformation before it
        // lands in the avatar view.
        if (PicassoHolder.picasso == null) {
            PicassoHolder.picasso = new Picasso.Builder(context.getApplicationContext()).build();
        }
        RequestCreator request = PicassoHolder.picasso.load(str);
        ImageTarget imageTarget = new ImageTarget();
        request.transform(imageTarget);
        request.into(this.avatarView, null);
    }
}
