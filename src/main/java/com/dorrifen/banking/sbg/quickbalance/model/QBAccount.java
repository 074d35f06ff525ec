/*
 * Holds one account as the quick balance service returns it. Index, limits and balances are kept
 * as text, and plain and display forms of BSB and account number sit side by side. Only tag is
 * kept on the device: its getter and setter carry @JsonIgnore, so Jackson neither writes it nor
 * reads it.
 */
package com.dorrifen.banking.sbg.quickbalance.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.List;

/**
 * An account as the quick balance service gives it: its index and numbers, its balances, the
 * settings registered for it and, when asked for, its recent activities. The tag is the
 * account's place on screen (-1 when it has none) and is not sent.
 */
public class QBAccount implements Serializable {
    /**
     * Held as text here, while QBAccountSettings and QBGetActivitiesRequest carry the index as an
     * int.
     */
    private String accountIndex;
    private String accountNumber;
    private String accountAlias;
    private String bsb;
    /**
     * Display forms are stored separately; nothing here derives them from bsb or accountNumber.
     */
    private String bsbDisp;
    private String accountNumberDisp;
    private String shareSubject;
    private String shareBody;
    /**
     * The gauge limits are text here, but doubles in QBAccountSettings.
     */
    private String lowBalance;
    private String highBalance;
    private String creditLimit;
    /**
     * Balances stay as text; nothing in this class parses or compares them.
     */
    private String balance;
    private String availableBalance;
    private String applID;
    /**
     * All four flags default to false until set.
     */
    private boolean available;
    private boolean showBalance;
    private boolean showGauge;
    private boolean showActivities;
    /**
     * Null until set; nothing in this class fills it.
     */
    private List<QBActivitiesItem> activitiesList;
    /**
     * -1 means the account has no place on screen.
     */
    private int tag = -1;

    public String getAccountIndex() {
        return accountIndex;
    }

    public void setAccountIndex(String accountIndex) {
        this.accountIndex = accountIndex;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountAlias() {
        return accountAlias;
    }

    public void setAccountAlias(String accountAlias) {
        this.accountAlias = accountAlias;
    }

    public String getBsb() {
        return bsb;
    }

    public void setBsb(String bsb) {
        this.bsb = bsb;
    }

    public String getBsbDisp() {
        return bsbDisp;
    }

    public void setBsbDisp(String bsbDisp) {
        this.bsbDisp = bsbDisp;
    }

    public String getAccountNumberDisp() {
        return accountNumberDisp;
    }

    public void setAccountNumberDisp(String accountNumberDisp) {
        this.accountNumberDisp = accountNumberDisp;
    }

    public String getShareSubject() {
        return shareSubject;
    }

    public void setShareSubject(String shareSubject) {
        this.shareSubject = shareSubject;
    }

    public String getShareBody() {
        return shareBody;
    }

    public void setShareBody(String shareBody) {
        this.shareBody = shareBody;
    }

    public String getLowBalance() {
        return lowBalance;
    }

    public void setLowBalance(String lowBalance) {
        this.lowBalance = lowBalance;
    }

    public String getHighBalance() {
        return highBalance;
    }

    public void setHighBalance(String highBalance) {
        this.highBalance = highBalance;
    }

    public String getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(String creditLimit) {
        this.creditLimit = creditLimit;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(String availableBalance) {
        this.availableBalance = availableBalance;
    }

    public String getApplID() {
        return applID;
    }

    public void setApplID(String applID) {
        this.applID = applID;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isShowBalance() {
        return showBalance;
    }

    public void setShowBalance(boolean showBalance) {
        this.showBalance = showBalance;
    }

    public boolean isShowGauge() {
        return showGauge;
    }

    public void setShowGauge(boolean showGauge) {
        this.showGauge = showGauge;
    }

    public boolean isShowActivities() {
        return showActivities;
    }

    public void setShowActivities(boolean showActivities) {
        this.showActivities = showActivities;
    }

    public List<QBActivitiesItem> getActivitiesList() {
        return activitiesList;
    }

    public void setActivitiesList(List<QBActivitiesItem> activitiesList) {
        this.activitiesList = activitiesList;
    }

    /**
     * Ignored by Jackson so the screen position never travels to or from the service.
     */
    @JsonIgnore
    public int getTag() {
        return tag;
    }

    @JsonIgnore
    public void setTag(int tag) {
        this.tag = tag;
    }
}
