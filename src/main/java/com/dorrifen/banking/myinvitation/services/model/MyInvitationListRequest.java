/*
 * Builds the parameters of an invitations list request. They are the base class's client version
 * and device, followed by the insertion points joined with commas and then the session id. The
 * Builder's insertionPoints methods turn each element into a string, and build passes the list to
 * the request without copying it.
 */
package com.dorrifen.banking.myinvitation.services.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Asks for the invitations of a logged-on session at the given insertion points.
 */
public final class MyInvitationListRequest extends MyInvitationRequest {
    public final List<String> insertionPoints;
    public final String sessionID;

    private MyInvitationListRequest(Builder builder) {
        super(builder);
        this.insertionPoints = builder.insertionPoints;
        this.sessionID = builder.sessionID;
    }

    @Override
    public Map<String, String> toParameters() {
        Map<String, String> parameters = super.toParameters();
        // Points A and B become "A,B"; an empty list gives an empty string. A null session id is
        // stored as a null value.
        parameters.put("insertionPoints", String.join(",", insertionPoints));
        parameters.put("sessionID", sessionID);
        return parameters;
    }

    public static final class Builder extends MyInvitationRequest.Builder {
        List<String> insertionPoints = new ArrayList<>();
        String sessionID;

        /** The insertion points, sent by name. */
        public Builder insertionPoints(Collection<?> points) {
            // Replaces any points set earlier. Each element goes through String.valueOf, so a null
            // element becomes "null".
            insertionPoints = new ArrayList<>();
            for (Object point : points) {
                insertionPoints.add(String.valueOf(point));
            }
            return this;
        }

        public Builder insertionPoints(Object[] points) {
            return insertionPoints(Arrays.asList(points));
        }

        public Builder sessionID(String sessionID) {
            this.sessionID = sessionID;
            return this;
        }

        public MyInvitationListRequest build() {
            return new MyInvitationListRequest(this);
        }
    }
}
