/*
 * Lists the titles of the children of one node from the current segment's products, choosing the
 * node by the index in the intent. Tapping a title opens ProductDescriptionActivity with that
 * title and the node's name as its family id.
 */
package org.telratro.morello.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.banksa.bank.R;
import org.telratro.morello.data.product.BaseItem;
import org.telratro.morello.data.product.Segment;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseActivity;
import app.core.ProductsManager;

/**
 * A product group of the current segment: the group at index "baseItemIndex" among the segment's
 * products, titled "productGroup", listed by its items' titles.
 */
public final class ProductGroupsActivity extends BaseActivity {
    private static final String EXTRA_INDEX = "baseItemIndex";
    private static final String EXTRA_GROUP = "productGroup";

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_product_groups);
        String group = getIntent().getStringExtra(EXTRA_GROUP);
        if (group != null) {
            setTitle(group);
        }
        List<String> titles = new ArrayList<>();
        // Defaults to -1 when the extra is absent. An out-of-range index or a null list leaves the
        // list empty and familyId null.
        int index = getIntent().getIntExtra(EXTRA_INDEX, -1);
        // The same list the welcome screen took the index from.
        List<BaseItem> items = ProductsManager.getInstance().getProducts(Segment.getSegment());
        String familyId = null;
        if (items != null && index >= 0 && index < items.size()) {
            familyId = items.get(index).getName();
            for (BaseItem item : items.get(index).getChildren()) {
                titles.add(item.getTitle());
            }
        }
        ListView list = (ListView) findViewById(R.id.product_groups_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        // familyId is reassigned above, so it is copied into a local that the click lambda can
        // capture.
        String family = familyId;
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ProductDescriptionActivity.class);
            // position indexes titles directly, because the adapter shows titles in that same
            // order.
            intent.putExtra("product_title", titles.get(position));
            intent.putExtra("family_id", family);
            startActivity(intent);
        });
    }
}
