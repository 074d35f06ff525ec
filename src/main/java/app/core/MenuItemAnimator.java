package app.core;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the bottom sheet menu's rows.
 */
public class MenuItemAnimator extends DefaultItemAnimator {
}
