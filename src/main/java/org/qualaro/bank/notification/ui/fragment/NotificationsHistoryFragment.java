/*
 * Screen that fetches this device's push alert history and draws one row per alert. onCreateView
 * binds the list, empty message and progress views, then load() reads the push token and, if there
 * is one, requests the history asynchronously. Both the result and the error callback hand their
 * list to show() on the main thread, which hides the progress, rebuilds the rows and shows the
 * empty message when the list is empty.
 */
package org.qualaro.bank.notification.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.pushnotification.services.model.PushAlertHistoryRequest;
import com.dorrifen.banking.pushnotification.services.model.PushAlertHistoryResponse;
import com.dorrifen.banking.services.event.ServiceEvent;

import java.util.Collections;
import java.util.List;

import app.core.AsyncPushRepository;
import app.core.BaseFragment;
import app.core.PushTokenSource;
import app.core.ResultCallback3;

import org.banksa.bank.R;
import org.qualaro.bank.notification.model.Alert;

/**
 * Lists the alerts the bank sent to this device (/services/pushnotf/alerthistory), newest first.
 * Without a push token, or when the history cannot be had, the empty message shows.
 */
public final class NotificationsHistoryFragment extends BaseFragment {

    private LinearLayout list;
    private TextView empty;
    private View progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications_history, container, false);
        list = view.findViewById(R.id.notifications_history_list);
        empty = view.findViewById(R.id.notifications_history_empty);
        progress = view.findViewById(R.id.notifications_history_progress);
        load();
        return view;
    }

    private void load() {
        // A missing or empty token skips the request.
        String token = CommonsRegistry.INSTANCE.lookup(PushTokenSource.class).getFcmToken();
        if (token == null || token.isEmpty()) {
            show(Collections.emptyList());
            return;
        }
        PushAlertHistoryRequest request = new PushAlertHistoryRequest();
        request.setDeviceToken(token);
        // The repository's callbacks may arrive off the main thread, so every view update is
        // posted through this main-thread handler.
        Handler main = new Handler(Looper.getMainLooper());
        new AsyncPushRepository().alertHistoryAsync(request, null, new ResultCallback3<PushAlertHistoryResponse>() {
            @Override
            public void onEvent(ServiceEvent<PushAlertHistoryResponse> event) {
                PushAlertHistoryResponse response = event.getObject();
                // A null response or null alert list counts as no alerts, so show() always gets a
                // non-null list.
                List<Alert> alerts = response == null || response.getAlerts() == null
                        ? Collections.emptyList() : response.getAlerts();
                main.post(() -> show(alerts));
            }

            @Override
            public void onError() {
                // A failed request looks the same to the user as an empty history.
                main.post(() -> show(Collections.emptyList()));
            }
        });
    }

    private void show(List<Alert> alerts) {
        // The reply can arrive after the fragment was detached or its view destroyed; drawing is
        // then skipped so views of a closed screen are not touched.
        if (!isAdded() || getView() == null) {
            return;
        }
        progress.setVisibility(View.GONE);
        // Rows are cleared first so a second call replaces the list instead of adding to it.
        list.removeAllViews();
        empty.setVisibility(alerts.isEmpty() ? View.VISIBLE : View.GONE);
        LayoutInflater inflater = getLayoutInflater();
        for (Alert alert : alerts) {
            // Inflated against the list for its layout params but not attached, then added below;
            // an alert without a sent date gets an empty date text, otherwise the device's medium
            // date style.
            View row = inflater.inflate(R.layout.item_notification_history, list, false);
            ((TextView) row.findViewById(R.id.notification_subject)).setText(alert.getSubject());
            ((TextView) row.findViewById(R.id.notification_message)).setText(alert.getMessage());
            ((TextView) row.findViewById(R.id.notification_date)).setText(alert.getSentDate() == null
                    ? "" : DateFormat.getMediumDateFormat(requireContext()).format(alert.getSentDate().getTime()));
            list.addView(row);
        }
    }
}
