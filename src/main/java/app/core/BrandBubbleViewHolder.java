/*
 * Bubble for brand messages. Colors and the brand logo are set once in the constructor, and
 * setBrandMessage always enables link taps handled by the adapter given there. The spoken text
 * always carries the received label, whatever the read-receipt setting.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import org.banksa.bank.R;

public final class BrandBubbleViewHolder extends BaseBubbleViewHolder {
    private ContextualItemAdapter bubbleListener;
    private ImageView brandLogo;

    public BrandBubbleViewHolder(View view, ContextualItemAdapter contextualItemAdapter) {
        super(view);
        this.bubbleListener = contextualItemAdapter;
        this.brandLogo = (ImageView) view.findViewById(R.id.lpui_brand_bubbleAvatar);
        BubbleStyler.setStroke(this.messageText, R.color.brand_bubble_stroke_color, R.dimen.brand_bubble_stroke_width);
        BubbleStyler.setBackgroundColor(this.messageText, R.color.brand_bubble_background_color);
        if (this.messageText != null) {
            this.messageText.setTextColor(ExecutorProvider.getColor(this.messageText.getContext(), R.color.brand_bubble_message_text_color));
        }
        if (this.timestampView != null) {
            this.timestampView.setTextColor(ExecutorProvider.getColor(this.timestampView.getContext(), R.color.brand_bubble_timestamp_text_color));
        }
        if (this.messageText != null) {
            this.messageText.setLinkTextColor(ExecutorProvider.getColor(this.messageText.getContext(), R.color.brand_bubble_message_link_text_color));
        }
        this.brandLogo.setImageResource(R.drawable.lp_messaging_ui_brand_logo);
    }

    @Override
    public final void updateAccessibility() {
        Context context = this.itemView.getContext();
        if (context != null) {
            // Example: "<agent label>: <text>, <received label> <timestamp>", with no agent name
            // and no link label.
            setAccessibilityText(context.getResources().getString(R.string.lp_accessibility_agent) + ": " + this.messageText.getText().toString() + ", " + context.getResources().getString(R.string.lp_accessibility_received) + " " + this.timestamp);
        }
    }

    /**
     * The text is linkified only when it already holds clickable spans. Unlike the agent bubble,
     * the auto-link mask and accessibility importance are not changed.
     */
    public final void setBrandMessage(String str) {
        this.messageText.setLinksClickable(true);
        this.messageText.setMovementMethod(new LinkMovementHandler(this.bubbleListener));
        applyText(str);
        if (hasClickableLinks(this.messageText)) {
            LinkifyHelper.linkify(this.messageText);
        }
    }
}
