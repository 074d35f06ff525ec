package com.dorrifen.banking.sbg.quicktransfer.model;

import com.dorrifen.banking.commons.transaction.WBGResponse;

/**
 * The answer to a quick transfer: the amount moved, when, and the receipt number; or a warning
 * (warnMessage, and the warnOverride that confirms it); or errors.
 */
public class QuickTransferResponse extends WBGResponse {
    private String amt;
    private String tranDateTime;
    private String receiptNumber;
    private String warnMessage;
    private String warnOverride;

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getTranDateTime() {
        return tranDateTime;
    }

    public void setTranDateTime(String tranDateTime) {
        this.tranDateTime = tranDateTime;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public String getWarnMessage() {
        return warnMessage;
    }

    public void setWarnMessage(String warnMessage) {
        this.warnMessage = warnMessage;
    }

    public String getWarnOverride() {
        return warnOverride;
    }

    public void setWarnOverride(String warnOverride) {
        this.warnOverride = warnOverride;
    }
}
