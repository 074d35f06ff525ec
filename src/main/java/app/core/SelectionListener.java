package app.core;

import android.app.Activity;

/** The screen whose menu shows the actions on a selection. */
public interface SelectionListener {
    Activity getActivity();
}
