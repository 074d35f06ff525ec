package com.dorrifen.banking.sbg.quickbalance.model;

import java.io.Serializable;

/**
 * One recent activity of a quick balance account: description, amount, date, and whether it is
 * still pending and a debit.
 */
public class QBActivitiesItem implements Serializable {
    private String desc;
    private String amt;
    private String date;
    private boolean pending;
    private boolean isDebit;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean getIsDebit() {
        return isDebit;
    }

    public void setIsDebit(boolean isDebit) {
        this.isDebit = isDebit;
    }
}
