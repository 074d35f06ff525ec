package app.core;

import android.content.Context;

import org.qualaro.bank.felix.enums.CallRegion;

/**
 * Loads the Connect categories for a region.
 */
public interface CategoriesPresenter {

    void loadCategories(Context context, CallRegion region, CategoriesListener listener);
}
