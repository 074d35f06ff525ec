package com.evdedex.infra.messaging_ui.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/** The toolbar over a co-browse or call session. */
public class CobrowseToolBar extends Toolbar {

    public CobrowseToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
