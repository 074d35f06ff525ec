/*
 * Reads invitations JSON text into a list of Invitation objects, one per array element, in array
 * order.
 */
package com.dorrifen.banking.myinvitation.services.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The invitations the bank has for a session: {"invitations":[{"id","title","message","link"}]}.
 */
public final class MyInvitationListResponse {

    public static final class Invitation {
        public final String id;
        public final String title;
        public final String message;
        public final String link;

        Invitation(JSONObject json) {
            // optString gives an empty string when a key is missing.
            id = json.optString("id");
            title = json.optString("title");
            message = json.optString("message");
            link = json.optString("link");
        }
    }

    public final List<Invitation> invitations = new ArrayList<>();

    public static MyInvitationListResponse parse(String json) throws JSONException {
        MyInvitationListResponse response = new MyInvitationListResponse();
        // A missing invitations key leaves the list empty. Text that is not a JSON object, or an
        // element that is not an object, throws JSONException.
        JSONArray items = new JSONObject(json).optJSONArray("invitations");
        for (int i = 0; items != null && i < items.length(); i++) {
            response.invitations.add(new Invitation(items.getJSONObject(i)));
        }
        return response;
    }
}
