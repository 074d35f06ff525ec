package app.core;

import android.view.Window;

import androidx.core.view.WindowCompat;

/**
 * Window helpers the screens call to draw behind the system bars.
 */
public final class WindowCompatKt {
    private WindowCompatKt() {
    }

    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        WindowCompat.setDecorFitsSystemWindows(window, decorFitsSystemWindows);
    }
}
