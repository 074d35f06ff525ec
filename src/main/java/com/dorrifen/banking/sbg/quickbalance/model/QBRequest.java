package com.dorrifen.banking.sbg.quickbalance.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A quick balance request: the logon session it runs in (setting up), or the quick balance token
 * that register issued (without a logon). getPostBody form-encodes the fields that are set.
 */
public class QBRequest {
    private String sessionId;
    private String token;

    public QBRequest(String sessionId, String token) {
        this.sessionId = sessionId;
        this.token = token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }

    /** The fields of the form; subclasses add theirs. */
    protected Map<String, String> getFields() {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("sessionId", sessionId);
        fields.put("token", token);
        return fields;
    }

    @JsonIgnore
    public String getPostBody() {
        return formEncode(getFields());
    }

    /** The fields that are set, form-encoded in their order ("a=1&b=x%20y"). */
    public static String formEncode(Map<String, String> fields) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (field.getValue() != null) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(field.getKey()).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return body.toString();
    }
}
