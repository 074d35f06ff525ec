/*
 * Abstract list item that holds either a title resource id with an optional layout id, or a
 * literal text with a style; subclasses fill a view from it in bind.
 */
package com.dorrifen.banking.android.commons.ui.bottomsheet;

import android.view.View;

public abstract class BaseAdapterItem {
    public enum TextStyle {
        PRIMARY_LINK, NORMAL, UNDEFINED
    }

    public TextStyle textStyle = TextStyle.UNDEFINED;
    /**
     * Stays -1 when not given, as in the text-and-style constructor.
     */
    public int layoutRes = -1;
    public int titleRes = -1;
    public String text;

    public BaseAdapterItem(int titleRes) {
        this.titleRes = titleRes;
    }

    public BaseAdapterItem(int titleRes, int layoutRes) {
        this.titleRes = titleRes;
        this.layoutRes = layoutRes;
    }

    public BaseAdapterItem(String text, TextStyle textStyle){
        this.text = text;
        this.textStyle = textStyle;
    }

    public abstract void bind(View view);
}
