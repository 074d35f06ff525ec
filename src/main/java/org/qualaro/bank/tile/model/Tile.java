/*
 * Holds one tile's title, message, end point and priority in final fields. Values are set through
 * the nested Builder's chained setters, and build copies them into a new Tile. Any value never set
 * stays null.
 */
package org.qualaro.bank.tile.model;

import org.qualaro.bank.tile.constant.TilePriority;

/**
 * A card shown among the tiles: a title, a message, the link it opens (its end point) and the
 * priority that places it.
 */
public class Tile {

    private final String title;
    private final String message;
    private final String endPoint;
    private final TilePriority priority;

    /**
     * Protected, so tiles are made through a Builder or a subclass. The builder's values are
     * copied at that moment, so changing the builder later does not alter a tile already built.
     */
    protected Tile(Builder builder) {
        this.title = builder.title;
        this.message = builder.message;
        this.endPoint = builder.endPoint;
        this.priority = builder.priority;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public TilePriority getPriority() {
        return priority;
    }

    /**
     * A builder can be reused; each build call makes a new Tile from its current values.
     */
    public static class Builder {
        private String title;
        private String message;
        private String endPoint;
        private TilePriority priority;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder endPoint(String endPoint) {
            this.endPoint = endPoint;
            return this;
        }

        public Builder priority(TilePriority priority) {
            this.priority = priority;
            return this;
        }

        public Tile build() {
            return new Tile(this);
        }
    }
}
