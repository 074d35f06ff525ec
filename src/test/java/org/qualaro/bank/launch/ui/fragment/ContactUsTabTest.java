/*
 * Robolectric tests that the launch screen starts the Connect categories screen in two ways: by
 * selecting the Contact us tab and clicking its Call us row, and by being launched with a VIEW
 * link whose path is passed on. nextConnect idles the main looper and then drains the shadow
 * activity's queue of started intents until it finds one for Connect. findByText walks the tab
 * fragment's view tree to find the row by its label.
 */
package org.qualaro.bank.launch.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import org.banksa.bank.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qualaro.bank.launch.ui.activity.LaunchActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Connect from the launch screen: the Contact us tab's "Call us", and a Connect link routed there. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTabTest {
    /**
     * Fully qualified class name that each started intent's component is compared against, so
     * Connect is matched by name rather than by a class reference.
     */
    private static final String CONNECT = "org.qualaro.bank.felix.activity.ConnectCategoriesActivity";

    /** The next started screen that is Connect, or null. */
    private static Intent nextConnect(Activity activity) {
        // Runs pending main-looper tasks first, so that starts posted by clicks or lifecycle
        // callbacks are already queued when the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Each getNextStartedActivity call removes one intent, so non-Connect starts are consumed
        // and a later call will not see them again.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Intents without an explicit component are skipped rather than dereferenced.
            if (started.getComponent() != null && CONNECT.equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void callUsOnTheContactUsTabOpensConnect() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TabLayout tabs = launch.findViewById(R.id.tabs_layout);
        tabs.getTabAt(TabItem.CONTACT_US.ordinal()).select();
        // Selecting the tab alone must not start Connect; this call also empties the queue, so the
        // later check sees only what the click started.
        assertNull(nextConnect(launch));
        // The tab fragment is looked up using the enum constant's name as its tag.
        ContactUsTabFragment tab = (ContactUsTabFragment) launch.getSupportFragmentManager()
                .findFragmentByTag(TabItem.CONTACT_US.name());
        View row = findByText(tab.requireView(), launch.getString(R.string.call_us));
        assertNotNull(row);
        row.performClick();
        Intent connect = nextConnect(launch);
        assertNotNull(connect);
        // A Call us start carries no data URI, unlike the link case below, where the link's path
        // is carried through.
        assertNull(connect.getData());
    }

    @Test
    public void connectLinkOpensConnectForTheLink() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.brandthree.example/app/native/connect/intent/card-lost"));
        link.setClass(org.robolectric.RuntimeEnvironment.getApplication(), LaunchActivity.class);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, link).setup().get();
        Intent connect = nextConnect(launch);
        assertNotNull(connect);
        // Only the path is compared, so the assertion does not depend on the link's scheme or
        // host.
        assertEquals("/app/native/connect/intent/card-lost", connect.getData().getPath());
    }

    /**
     * Depth-first search that returns the first TextView, or any subclass such as a Button, whose
     * text equals the string exactly; children are searched in index order, and it returns null
     * when nothing matches.
     */
    private static View findByText(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
