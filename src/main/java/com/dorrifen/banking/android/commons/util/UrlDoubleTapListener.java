/*
 * Double-tap handler that opens one stored URL with an ACTION_VIEW intent started from the owning
 * dialog fragment. Single taps and double-tap sub-events return false and are left to other
 * handlers.
 */
package com.dorrifen.banking.android.commons.util;

import android.content.Intent;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class UrlDoubleTapListener implements GestureDetector.OnDoubleTapListener {

    private Dialog dialog;
    private String url;

    UrlDoubleTapListener(Dialog owner, String url) {
        this.dialog = owner;
        this.url = url;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        // If no app can handle the parsed URL, startActivity throws ActivityNotFoundException.
        this.dialog.startActivity(intent);
        return true;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }
}
