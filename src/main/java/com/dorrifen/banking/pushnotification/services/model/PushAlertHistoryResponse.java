/*
 * Holds the alerts of a push history answer next to WBGResponse's errors. alerts starts as an
 * empty list, but setAlerts may replace it with null.
 */
package com.dorrifen.banking.pushnotification.services.model;

import com.dorrifen.banking.commons.transaction.WBGResponse;

import java.util.ArrayList;
import java.util.List;

import org.qualaro.bank.notification.model.Alert;

/**
 * The alerts sent to the device, newest first.
 */
public class PushAlertHistoryResponse extends WBGResponse {

    private List<Alert> alerts = new ArrayList<>();

    public List<Alert> getAlerts() {
        return alerts;
    }

    public void setAlerts(List<Alert> alerts) {
        this.alerts = alerts;
    }
}
