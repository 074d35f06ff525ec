/*
 * Carries a place-call service event to the main thread. It passes the event's response object, or
 * null for a null event, to ConnectCategoriesActivity.handlePlaceCallResponse.
 */
package org.qualaro.bank.felix.activity;

import com.dorrifen.banking.services.event.ServiceEvent;
import com.dorrifen.banking.sgb.connect.services.model.PlaceCallResponse;

public final class PlaceCallResponseRunnable implements Runnable {
    private ConnectCategoriesActivity activity;
    private ServiceEvent<PlaceCallResponse> event;

    PlaceCallResponseRunnable(ConnectCategoriesActivity activity, ServiceEvent<PlaceCallResponse> event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public final void run() {
        // A null event leads handlePlaceCallResponse to send the user home and finish.
        ConnectCategoriesActivity.handlePlaceCallResponse(activity, event != null ? event.getObject() : null);
    }
}
