package app.core;

import java.util.ArrayList;

/**
 * The message actions when the configuration puts them on the toolbar (contextual_menu_on_toolbar).
 * The conversation toolbar has no action row of its own, so they are offered as the menu offers them.
 */
public final class ToolbarContextualItemAdapter extends MenuContextualItemAdapter {

    public ToolbarContextualItemAdapter(ArrayList<Integer> selectedPositions, boolean fileMode) {
        super(selectedPositions, fileMode);
    }
}
