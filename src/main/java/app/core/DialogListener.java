package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.appcompat.view.menu.ListMenuPresenter;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;

/**
 * Listener for a menu dialog: closes the menu on a tracked menu/back key press, forwards item
 * clicks and shortcut keys to the menu, and closes the menu when the dialog is dismissed.
 */
final class DialogListener implements DialogInterface.OnKeyListener, DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener, MenuPresenter.Callback
{
    MenuBuilder SdkEvent;
    ListMenuPresenter adapter;
    Dialog dialog;
    private MenuPresenter.Callback callback;
    
    
    public DialogListener(MenuBuilder menu)
    {
        SdkEvent = menu;
    }
    
    
    /**
     * Every path that dismisses the dialog ends here, including the dismisses in onKey and
     * onCloseMenu, so the menu is always closed with it.
     */
    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        adapter.onCloseMenu(SdkEvent, true);
    }
    
    
    /**
     * Returning false leaves sub-menu opening to other handlers.
     */
    @Override
    public final boolean onOpenSubMenu(MenuBuilder subMenu)
    {
        return false;
    }
    
    
    @Override
    public final void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing)
    {
        // Dismiss only when every menu is closing or the closed menu is this dialog's own; another
        // menu closing alone leaves the dialog up.
        if (allMenusAreClosing || menu == SdkEvent)
        {
            if (dialog != null)
            {
                dialog.dismiss();
            }
        }
    }
    
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        MenuBuilder menu = SdkEvent;
        ListMenuPresenter host = adapter;
        // The presenter creates its item adapter on first use, so getItem always has one to resolve
        // the clicked position.
        MenuItemImpl item = (MenuItemImpl) host.getAdapter().getItem(which);
        menu.performItemAction(item, null, 0);
    }
    
    
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK))
        {
            // A first key down only starts tracking and consumes the event, so held-key repeats
            // and presses begun elsewhere never close the menu.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0)
            {
                // This is the field, not the parameter; it must be set before key events arrive.
                Window window = this.dialog.getWindow();
                if (window != null)
                {
                    View decor = window.getDecorView();
                    if (decor != null)
                    {
                        KeyEvent.DispatcherState ds = decor.getKeyDispatcherState();
                        if (ds != null)
                        {
                            ds.startTracking(event, this);
                            return true;
                        }
                    }
                }
            }
            else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled())
            {
                Window window = this.dialog.getWindow();
                if (window != null)
                {
                    View decor = window.getDecorView();
                    if (decor != null)
                    {
                        KeyEvent.DispatcherState ds = decor.getKeyDispatcherState();
                        // Only an up whose down was tracked here closes the menu; other ups fall
                        // through to shortcut matching.
                        if (ds != null && ds.isTracking(event))
                        {
                            SdkEvent.close(true);
                            dialog.dismiss();
                            return true;
                        }
                    }
                }
            }
        }
        
        // Menu shortcut matching
        return SdkEvent.performShortcut(keyCode, event, 0);
    }
}
