package com.evdedex.infra.messaging_ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.core.ConnectionCallbacks;
import app.core.EventBus2;
import app.core.TextCallback;

import org.banksa.bank.R;

/**
 * The bar over the conversation that tells the connection's state: connecting, connected (shown
 * for a moment, then hidden) or no connection, which a tap retries through the listener c.
 */
public class ConnectionStatusController extends AppCompatTextView {

    /** Told when the bar shows or hides (View visibility values). */
    public interface d {
        void onVisibilityChanged(int visibility);
    }

    private static final long CONNECTED_SHOWN_MS = 2000;

    /** The receiver of the connection broadcasts while the conversation is resumed. */
    public EventBus2 statusReceiver;
    /** Hides the bar after "connected" has shown. */
    public final Runnable hideConnected = () -> setVisibility(View.GONE);
    /** Asked to connect again when the bar is tapped in the no-connection state. */
    public ConnectionCallbacks c;
    /** Shows the connecting state. */
    public final Runnable e = () -> show(R.string.lp_connection_status_connecting, R.color.lp_connection_status_connecting_background);
    private d visibilityListener;
    private TextCallback announcer;
    private boolean error;

    public ConnectionStatusController(Context context) {
        this(context, null);
    }

    public ConnectionStatusController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (error && c != null) {
                c.suspendMessaging();
            }
        });
    }

    public void setAnnouncer(TextCallback announcer) {
        this.announcer = announcer;
    }

    public void setOnVisibilityChangedListener(d listener) {
        this.visibilityListener = listener;
    }

    /** Connected: shows it for a moment if the bar is showing. */
    public void showConnected() {
        error = false;
        removeCallbacks(e);
        if (getVisibility() == View.VISIBLE) {
            show(R.string.lp_connection_status_connected, R.color.lp_connection_status_connected_background);
            postDelayed(hideConnected, CONNECTED_SHOWN_MS);
        }
    }

    /** Not connected: the error state (tap to retry) or the connecting state. */
    public void showNotConnected(boolean showError) {
        error = showError;
        removeCallbacks(hideConnected);
        if (showError) {
            removeCallbacks(e);
            show(R.string.lp_connection_status_no_connection, R.color.lp_connection_status_error_background);
        } else {
            e.run();
        }
    }

    private void show(int textRes, int colorRes) {
        CharSequence text = getContext().getString(textRes);
        boolean changed = !text.equals(getText()) || getVisibility() != View.VISIBLE;
        setText(text);
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
        setVisibility(View.VISIBLE);
        if (changed && announcer != null) {
            announcer.onText(text);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        boolean changed = getVisibility() != visibility;
        super.setVisibility(visibility);
        if (changed && visibilityListener != null) {
            visibilityListener.onVisibilityChanged(visibility);
        }
    }
}
