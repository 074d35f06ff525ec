/*
 * Builds the services step for the category given through setCategory, and every row reports to
 * the activity's ConnectCallActions. Each item gets a plain label, a "Call us" row and one row per
 * self-serve link. A call row passes index -1, while a link row passes its position in the item's
 * self-serve list and an action chosen from its URL. The category heading also becomes the
 * activity's Connect title.
 */
package org.qualaro.bank.felix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.ConnectCallActions;

import org.banksa.bank.R;
import org.qualaro.bank.felix.enums.ConnectServiceAction;
import org.qualaro.bank.felix.model.CallIntentMenuCategoryDMO;
import org.qualaro.bank.felix.model.CallIntentMenuItemDMO;
import org.qualaro.bank.felix.model.ConnectSelfServeItem;

import java.util.List;

/**
 * The second Connect step: the services of a category, each with "Call us" and its self-serve
 * links.
 */
public final class ConnectServicesFragment extends AbstractConnectFragment {
    private CallIntentMenuCategoryDMO category;

    public static void setCategory(ConnectServicesFragment fragment, CallIntentMenuCategoryDMO category) {
        fragment.category = category;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connect_step, container, false);
        ConnectCallActions actions = (ConnectCallActions) requireActivity();
        // Without a category the step keeps the layout's own title and shows no service rows, only
        // the chat row. The activity's title is left unchanged.
        if (category == null) {
            bindChatRow(view);
            return view;
        }
        actions.setConnectTitle(category.getHeading());
        ((TextView) view.findViewById(R.id.connect_step_title)).setText(category.getHeading());
        LinearLayout list = view.findViewById(R.id.connect_step_list);
        for (CallIntentMenuItemDMO item : category.getItems()) {
            TextView label = new TextView(requireContext());
            label.setText(item.getItemLabel());
            list.addView(label);
            TextView call = (TextView) inflater.inflate(R.layout.item_connect_row, list, false);
            call.setText(getString(R.string.connect_call_us_for, item.getItemLabel()));
            // The index -1 marks the call row, since link rows pass positions from 0 upward.
            call.setOnClickListener(v -> actions.onServiceSelected(ConnectServiceAction.CALL_US, item, -1));
            list.addView(call);
            List<ConnectSelfServeItem> links = item.getSelfServeItems();
            for (int i = 0; i < links.size(); i++) {
                // The loop variable i changes on each pass, so this local copy is what each click
                // lambda captures as its own position.
                int index = i;
                TextView link = (TextView) inflater.inflate(R.layout.item_connect_row, list, false);
                link.setText(links.get(i).getActionLabel());
                link.setOnClickListener(v -> actions.onServiceSelected(
                        ConnectServiceAction.forUrl(links.get(index).getCompassAppUrl()), item, index));
                list.addView(link);
            }
        }
        bindChatRow(view);
        return view;
    }
}
