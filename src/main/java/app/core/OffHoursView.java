package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import org.banksa.bank.R;

/**
 * The off-hours banner over the messages: while the brand is off hours (DELAY_TILL_WHEN in the
 * future) it says when agents are back; cleared off hours (-1) hide it.
 */
public final class OffHoursView implements TtrDisplay {
    private final Resources resources;
    private final TextView banner;

    public OffHoursView(Resources resources, View banner) {
        this.resources = resources;
        this.banner = (TextView) banner;
    }

    @Override
    public void onIntentReceived(Context context, Intent intent) {
        long tillWhen = intent.getLongExtra("DELAY_TILL_WHEN", -1L);
        if (tillWhen > 0) {
            String time = DateUtils.formatDateTime(context, tillWhen, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
            banner.setText(resources.getString(R.string.lp_off_hours_message, time));
            banner.setVisibility(View.VISIBLE);
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        banner.setVisibility(View.GONE);
    }
}
