package app.core;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Selection;
import android.text.format.DateFormat;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.evdedex.infra.ui.view.adapter.viewholder.BaseViewHolder;

import org.banksa.bank.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A text bubble of the message list: its text, its time, links in the text (markdown
 * hyperlinks, web addresses, phone numbers, e-mail addresses, geo places) and its spoken form.
 */
public abstract class BaseBubbleViewHolder extends BaseViewHolder {
    /** A markdown hyperlink: [label](target). */
    public static final Pattern MARKDOWN_LINK = Pattern.compile("\\[([^\\]]+)\\]\\(([^)\\s]+)\\)");

    protected TextView messageText;
    protected TextView timestampView;
    protected String timestamp = "";

    protected BaseBubbleViewHolder(View view) {
        super(view);
        this.messageText = view.findViewById(R.id.lpui_message_text);
        this.timestampView = view.findViewById(R.id.lpui_message_timestamp);
    }

    /** Shows the message's time. */
    public void bindExtras(Bundle bundle, MessageRecord messageRecord) {
        this.timestamp = DateFormat.getTimeFormat(this.itemView.getContext()).format(messageRecord.timestamp);
        if (this.timestampView != null) {
            this.timestampView.setText(this.timestamp);
        }
    }

    /** Runs once a bind is complete: the spoken form follows the bound text. */
    public void refreshStyle() {
        updateAccessibility();
    }

    public void updateAccessibility() {
    }

    public void recycle() {
    }

    protected final void setAccessibilityText(String text) {
        this.itemView.setContentDescription(text);
    }

    protected final String getMessageSummary() {
        return this.messageText == null ? "" : this.messageText.getText().toString();
    }

    /** A long press ends a link tap in progress, so it does not open the link as well. */
    protected final void resetState() {
        if (this.messageText != null && this.messageText.getText() instanceof Spannable) {
            Selection.removeSelection((Spannable) this.messageText.getText());
        }
    }

    protected final void applyText(String text) {
        this.messageText.setText(text);
    }

    /** Markdown hyperlinks show their label, linked to their target. */
    protected final void applyLinkStyle() {
        CharSequence text = this.messageText.getText();
        Matcher matcher = MARKDOWN_LINK.matcher(text);
        if (!matcher.find()) {
            return;
        }
        StringBuilder plain = new StringBuilder();
        java.util.List<int[]> ranges = new java.util.ArrayList<>();
        java.util.List<String> targets = new java.util.ArrayList<>();
        int last = 0;
        do {
            plain.append(text, last, matcher.start());
            ranges.add(new int[]{plain.length(), plain.length() + matcher.group(1).length()});
            targets.add(matcher.group(2));
            plain.append(matcher.group(1));
            last = matcher.end();
        } while (matcher.find());
        plain.append(text, last, text.length());
        SpannableString linked = new SpannableString(plain);
        for (int i = 0; i < ranges.size(); i++) {
            linked.setSpan(new URLSpan(targets.get(i)), ranges.get(i)[0], ranges.get(i)[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        this.messageText.setText(linked);
    }

    /** Whether the text holds a link: a markdown hyperlink already applied, or one Linkify finds. */
    protected static boolean hasClickableLinks(TextView textView) {
        CharSequence text = textView.getText();
        if (text instanceof Spannable && ((Spannable) text).getSpans(0, text.length(), URLSpan.class).length > 0) {
            return true;
        }
        return Linkify.addLinks(new SpannableString(text), LinkifyHelper.MASK) || LinkifyHelper.GEO.matcher(text).find();
    }

    protected final void setBubbleClickListener(View.OnClickListener listener) {
        this.messageText.setOnClickListener(listener);
    }

    protected final void setBubbleLongClickListener(View.OnLongClickListener listener) {
        this.messageText.setOnLongClickListener(listener);
    }

    /** Whether a link preview's page opens in the browser rather than in the app. */
    protected final boolean shouldOpenInBrowser() {
        return ConfigurationResources.getBoolean(R.bool.link_preview_use_external_browser);
    }
}
