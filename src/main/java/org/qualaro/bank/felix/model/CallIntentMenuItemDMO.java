package org.qualaro.bank.felix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One service of a category: its label, the call intent id the phone-token request names, the
 * contact centre's business hours for it, the message shown outside them, and the self-serve
 * links offered beside the call.
 */
public final class CallIntentMenuItemDMO implements Serializable {
    private final String itemLabel;
    private final String callIntentId;
    private final String businessHours;
    private final String outOfHoursMessage;
    private final List<ConnectSelfServeItem> selfServeItems = new ArrayList<>();

    public CallIntentMenuItemDMO(String itemLabel, String callIntentId, String businessHours, String outOfHoursMessage) {
        this.itemLabel = itemLabel;
        this.callIntentId = callIntentId;
        this.businessHours = businessHours;
        this.outOfHoursMessage = outOfHoursMessage;
    }

    public String getItemLabel() {
        return itemLabel;
    }

    public String getCallIntentId() {
        return callIntentId;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public String getOutOfHoursMessage() {
        return outOfHoursMessage;
    }

    public List<ConnectSelfServeItem> getSelfServeItems() {
        return selfServeItems;
    }
}
