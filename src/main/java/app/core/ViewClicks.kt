package app.core

import android.view.View

/** Sets the view's click action; the click is traced like every other through ActivityTracker. */
fun View.onClick(action: (View) -> Unit) {
    ActivityTracker.setClickListener(this) { view -> action(view) }
}
