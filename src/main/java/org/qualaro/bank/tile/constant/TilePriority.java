package org.qualaro.bank.tile.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The kinds of tile, in the order their tiles are shown, each with the places it is shown in.
 */
public enum TilePriority {
    AEM_BROADCAST_MESSAGE(TileInsertionPoint.HOME),
    MY_INVITATION(TileInsertionPoint.DASHBOARD);

    private final List<TileInsertionPoint> insertionPoints;

    TilePriority(TileInsertionPoint... insertionPoints) {
        this.insertionPoints = Collections.unmodifiableList(Arrays.asList(insertionPoints));
    }

    public List<TileInsertionPoint> getInsertionPoints() {
        return insertionPoints;
    }
}
