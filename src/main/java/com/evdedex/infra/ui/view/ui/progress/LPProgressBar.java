package com.evdedex.infra.ui.view.ui.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The progress bar the conversation shows while offline messages wait for the connection. */
public class LPProgressBar extends ProgressBar {
    public LPProgressBar(Context context) {
        super(context);
    }

    public LPProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
