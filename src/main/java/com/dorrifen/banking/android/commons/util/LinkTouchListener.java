/*
 * Touch listener for the dialog's message text. It feeds every event to a gesture detector and
 * returns false, so the TextView still handles the touch normally.
 */
package com.dorrifen.banking.android.commons.util;

import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

final class LinkTouchListener implements View.OnTouchListener {

    private Dialog dialog;
    private GestureDetectorCompat gestureDetector;

    LinkTouchListener(Dialog owner, GestureDetectorCompat gestureDetector) {
        this.dialog = owner;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
        return false;
    }
}
