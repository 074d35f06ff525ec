package app.core;

import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.evdedex.infra.messaging_ui.view.adapter.copybehavior.ContextualItemAction;
import com.evdedex.infra.ui.view.adapter.viewholder.BaseViewHolder;

/**
 * A tap on a link in a bubble hands the link to the list's item action by its kind: a phone
 * number (tel:), an e-mail address (mailto:), a place (geo:) or a web page. The bank's own app
 * links (paths app/native/webview and app/native/browser) are not opened: the host is told
 * (LP_ON_STRUCTURED_CONTENT_LINK_CLICKED with LP_LINK_URI_EXTRA) and opens them itself. While
 * several items are being selected a tap selects instead.
 */
public final class LinkMovementHandler extends LinkMovementMethod {
    private final ContextualItemAdapter listener;

    public LinkMovementHandler(ContextualItemAdapter listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        ContextualItemAction action = listener == null ? null : listener.getItemAction();
        if (event.getAction() != MotionEvent.ACTION_UP || action == null || listener.isMultiSelectEnabled()) {
            return super.onTouchEvent(widget, buffer, event);
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
        if (links.length == 0) {
            return super.onTouchEvent(widget, buffer, event);
        }
        open(action, links[0].getURL());
        return true;
    }

    public static void open(ContextualItemAction action, String url) {
        String lower = url.toLowerCase(java.util.Locale.ROOT);
        if (ChatUtilHelper.matchesUrlPath(url, "app/native/webview") || ChatUtilHelper.matchesUrlPath(url, "app/native/browser")) {
            Bundle extras = new Bundle();
            extras.putString("LP_LINK_URI_EXTRA", url);
            LocalBroadcast.sendBroadcast("LP_ON_STRUCTURED_CONTENT_LINK_CLICKED", extras);
        } else if (lower.startsWith("tel:")) {
            action.onLinkSelected(url.substring(4), BaseViewHolder.LinkType.PHONE);
        } else if (lower.startsWith("mailto:")) {
            action.onLinkSelected(url.substring(7), BaseViewHolder.LinkType.EMAIL);
        } else if (lower.startsWith("geo:")) {
            action.onLinkSelected(url, BaseViewHolder.LinkType.NAVIGATION);
        } else {
            action.onLinkSelected(url, BaseViewHolder.LinkType.URL);
        }
    }
}
