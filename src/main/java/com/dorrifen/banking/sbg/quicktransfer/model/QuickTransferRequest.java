package com.dorrifen.banking.sbg.quicktransfer.model;

import com.dorrifen.banking.sbg.quickbalance.model.QBRequest;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A quick transfer between two quick balance tiles (their tags, the tiles' places), made in the
 * session of the QUICK_PAY logon with the quick balance token. warnOverride confirms a transfer
 * the service warned about. Sent form-encoded.
 */
public class QuickTransferRequest implements Serializable {
    private final int fromAccount;
    private final int toAccount;
    private final String amount;
    private final String warnOverride;
    private final String token;
    private final String sessionId;

    public QuickTransferRequest(int fromAccount, int toAccount, String amount, String warnOverride, String token, String sessionId) {
        this.fromAccount = fromAccount;
        this.toAccount = toAccount;
        this.amount = amount;
        this.warnOverride = warnOverride;
        this.token = token;
        this.sessionId = sessionId;
    }

    public String getPostBody() {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("fromAccount", Integer.toString(fromAccount));
        fields.put("toAccount", Integer.toString(toAccount));
        fields.put("amount", amount);
        fields.put("warnOverride", warnOverride);
        fields.put("token", token);
        fields.put("sessionId", sessionId);
        return QBRequest.formEncode(fields);
    }
}
