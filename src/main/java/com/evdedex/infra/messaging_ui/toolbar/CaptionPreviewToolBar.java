package com.evdedex.infra.messaging_ui.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/** The toolbar over a photo's caption preview (its title is the photo's name). */
public class CaptionPreviewToolBar extends Toolbar {

    public CaptionPreviewToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
