package com.evdedex.lpdatepicker.calendar.models;

/**
 * The calendar view's selection settings.
 */
public interface LPICalendarStyleAttributes {

    /** SINGLE selects one day; FREE_RANGE selects a start day and an end day. */
    enum DateSelectionMode {
        SINGLE,
        FREE_RANGE
    }
}
