package org.qualaro.bank.tile.constant;

/**
 * The places tiles are shown: the launch screen's home tab and the web banking dashboard.
 */
public enum TileInsertionPoint {
    HOME,
    DASHBOARD
}
