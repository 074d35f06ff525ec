package com.evdedex.lpdatepicker;

/**
 * The kind of picker an agent asks for: one date or a range of dates.
 */
public enum Type {
    SINGLE,
    RANGE
}
