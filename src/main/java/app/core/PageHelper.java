package app.core;

import android.app.Activity;
import android.view.View;
import android.widget.ScrollView;

/** A page of content in a scroll view: a newly built page starts at its top. */
public final class PageHelper {

    private final ScrollView scrollView;

    public PageHelper(Activity activity, ScrollView scrollView) {
        this.scrollView = scrollView;
        if (scrollView != null) {
            scrollView.post(() -> scrollView.fullScroll(View.FOCUS_UP));
        }
    }
}
