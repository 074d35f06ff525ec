/*
 * Renders one tappable row per category handed in through setCategories, and each tap goes to the
 * activity's ConnectCategoryActions. If the list is empty, it reports an error to that activity
 * instead. onCreateView reads the list once, so the categories have to be set before the view is
 * created.
 */
package org.qualaro.bank.felix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.ConnectCategoryActions;

import org.banksa.bank.R;
import org.qualaro.bank.felix.model.CallIntentMenuCategoryDMO;
import org.qualaro.bank.logon.model.GenericError;

import java.util.ArrayList;
import java.util.List;

/** The first Connect step: the region's categories. */
public final class ConnectCategoriesFragment extends AbstractConnectFragment {
    /**
     * The list starts empty, so a fragment shown without a call to setCategories reaches the error
     * branch below.
     */
    private List<CallIntentMenuCategoryDMO> categories = new ArrayList<>();

    /**
     * Keeps the given list itself, not a copy. Rows are built from it only in onCreateView, so a
     * later call shows nothing new until the view is rebuilt.
     */
    public static void setCategories(ConnectCategoriesFragment fragment, List<CallIntentMenuCategoryDMO> categories) {
        fragment.categories = categories;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connect_step, container, false);
        ConnectCategoryActions actions = (ConnectCategoryActions) requireActivity();
        ((TextView) view.findViewById(R.id.connect_step_title)).setText(R.string.connect_categories_title);
        LinearLayout list = view.findViewById(R.id.connect_step_list);
        for (CallIntentMenuCategoryDMO category : categories) {
            TextView row = (TextView) inflater.inflate(R.layout.item_connect_row, list, false);
            row.setText(category.getHeading());
            row.setOnClickListener(v -> actions.onCategorySelected(category));
            list.addView(row);
        }
        // Content without categories is an error the host handles.
        if (categories.isEmpty()) {
            actions.onError(GenericError.GENERIC_COMPASS);
        }
        bindChatRow(view);
        return view;
    }
}
