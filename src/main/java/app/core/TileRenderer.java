package app.core;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.banksa.bank.R;
import org.telratro.morello.data.product.BaseItem;

/** Draws a product content node as a tile: its title, subtitle and HTML body. */
public final class TileRenderer {

    private final Activity activity;

    public TileRenderer(Activity activity) {
        this.activity = activity;
    }

    /** Replaces the container's content with the item's tile and shows the container. */
    public void render(ViewGroup container, BaseItem item) {
        View tile = activity.getLayoutInflater().inflate(R.layout.product_tile, container, false);
        bind((TextView) tile.findViewById(R.id.tile_title), item.getTitle());
        bind((TextView) tile.findViewById(R.id.tile_subtitle), item.getSubtitle());
        String body = item.getTabHtmlContent();
        TextView bodyView = tile.findViewById(R.id.tile_body);
        if (body == null || body.isEmpty()) {
            bodyView.setVisibility(View.GONE);
        } else {
            HtmlTextHelper.applyHtmlLinks(activity, bodyView, body, 0);
        }
        container.removeAllViews();
        container.addView(tile);
        container.setVisibility(View.VISIBLE);
    }

    private static void bind(TextView view, String text) {
        if (text == null || text.isEmpty()) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(Html.fromHtml(text));
        }
    }
}
