package app.core;

import androidx.appcompat.app.ActionBar;

import org.banksa.bank.R;

/**
 * The screen's action bar as the screens drive it: the up button and showing or hiding the bar.
 */
public final class ActionBarHelper {

    private final ActionBar actionBar;

    public ActionBarHelper(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setDisplayHomeAsUp(boolean showUp) {
        actionBar.setDisplayHomeAsUpEnabled(showUp);
    }

    /**
     * Makes the home button clickable and gives it the spoken "navigate up" description.
     */
    public void updateHomeButton() {
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeActionContentDescription(R.string.navigate_up);
    }

    public void show() {
        actionBar.show();
    }

    public void hide() {
        actionBar.hide();
    }
}
