package org.qualaro.bank.felix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One category of the connect content: its heading and the services (call intents) under it.
 */
public final class CallIntentMenuCategoryDMO implements Serializable {
    private final String heading;
    private final List<CallIntentMenuItemDMO> items = new ArrayList<>();

    public CallIntentMenuCategoryDMO(String heading) {
        this.heading = heading;
    }

    public String getHeading() {
        return heading;
    }

    public List<CallIntentMenuItemDMO> getItems() {
        return items;
    }
}
