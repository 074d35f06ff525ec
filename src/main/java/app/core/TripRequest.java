/*
 * Holds the list of requests gathered by a builder. The request keeps the builder's own list
 * object, not a copy, so later additions to the builder appear in the request.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public final class TripRequest {

    public List<ResultMerger> requests = new ArrayList<>();

    public TripRequest(Builder builder, byte marker) {
        this(builder);
    }

    private TripRequest(Builder builder) {
        this.requests = builder.requests;
    }

    public static final class Builder {

        public final List<ResultMerger> requests = new ArrayList<>();


        public Builder() { }
    }
}
