/*
 * Holder for the aps part of a push, filled from the aps JSON text. All three values are kept as
 * text, the badge included, so readers parse it themselves.
 */
package org.qualaro.bank.notification.model;

/**
 * The aps part of a push: the alert text, the badge and the category.
 */
public final class Aps {
    private String alert;
    private String badge;
    private String category;

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public String toString() {
        return "Aps[alert=" + alert + ",badge=" + badge + ",category=" + category + ']';
    }
}
