package com.evdedex.infra.messaging_ui.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import app.core.ScrollListener;
import app.core.TextCallback;

import org.banksa.bank.R;

/**
 * The button over the message list that shows while the list is scrolled away from its last row;
 * the list sets what a tap does.
 */
public class ScrollDownIndicator extends AppCompatImageButton implements ScrollListener {
    private TextCallback announcer;

    public ScrollDownIndicator(Context context) {
        this(context, null);
    }

    public ScrollDownIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.ic_arrow_down);
        setContentDescription(context.getString(R.string.lp_scroll_down_indicator_description));
    }

    public void setAnnouncer(TextCallback announcer) {
        this.announcer = announcer;
    }

    @Override
    public void onScrollPositionChanged(boolean atBottom) {
        int visibility = atBottom ? View.GONE : View.VISIBLE;
        if (getVisibility() == visibility) {
            return;
        }
        setVisibility(visibility);
        if (!atBottom && announcer != null) {
            announcer.onText(getContentDescription());
        }
    }
}
