package app.core;

import java.util.List;

import org.qualaro.bank.felix.model.CallIntentMenuCategoryDMO;

/**
 * Receives the Connect categories of a region, or null when they could not be loaded.
 */
public interface CategoriesListener {

    void onCategoriesReady(List<CallIntentMenuCategoryDMO> categories);
}
