/*
 * Scales its own drawing about its centre by a factor set in setScaleBoth, which also repaints. It
 * swaps the drawable of the child image with id content between an add-card drawable and a default
 * one.
 */
package com.dorrifen.banking.android.commons.ui.carousel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.banksa.bank.R;

/**
 * RelativeLayout whose drawing can be scaled; setting the scale also fades the content image.
 */
public class MyLinearLayout extends RelativeLayout {

    private ImageView contentImage;
    private float scale = 1.0f;//1.0f means no scaling
    private Drawable addCardDrawable;
    private Drawable defaultDrawable;

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When built from XML, the children are not added yet, so this lookup can return null;
        // both setters retry it while the field is still null.
        contentImage = (ImageView) findViewById(R.id.content);
    }

    public void setScaleBoth(float scale) {
        this.scale = scale;
        if(contentImage == null) {
            contentImage = (ImageView) findViewById(R.id.content);
        }
        // The scale is also the image alpha, which is meaningful from 0 to 1; 0.6 draws at 60%
        // size and 60% opacity.
        contentImage.setAlpha(scale);
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = this.getWidth();
        int h = this.getHeight();
        canvas.scale(scale, scale, w/2, h/2);
        super.onDraw(canvas);
    }

    public void setAddCardImage(boolean add) {
        if(contentImage == null) {
            contentImage = (ImageView) findViewById(R.id.content);
        }
        if (add) {
            contentImage.setImageDrawable(addCardDrawable);
        } else {
            contentImage.setImageDrawable(defaultDrawable);
        }
    }
}
