/*
 * Turns Activity lifecycle callbacks into analytics events. Creation sends a VIEW event, resume
 * sends START and pause sends STOP, each wrapped in an AndroidTrackableContext with the activity
 * and a name resolved from its simple class name.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;

import com.dorrifen.banking.android.commons.analytics.context.AndroidTrackableContext;
import com.dorrifen.banking.commons.analytics.trackable.LifecycleTrackable;
import com.dorrifen.banking.commons.analytics.trackable.UserTrackable;

public class ActivityLifecycleTracker extends BaseActivityLifecycleCallbacks
{
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        String viewName = resolveActivityName(activity);
        // VIEW is sent only when the lookup yields a non-empty name, while START and STOP are sent
        // even when the name is the empty string.
        if (viewName != null && !viewName.isEmpty())
        {
            AnalyticsTracker.dispatchEvent(UserTrackable.VIEW, new AndroidTrackableContext(viewName, activity));
        }
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        AnalyticsTracker.dispatchEvent(LifecycleTrackable.START, new AndroidTrackableContext(resolveActivityName(activity), activity));
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        AnalyticsTracker.dispatchEvent(LifecycleTrackable.STOP, new AndroidTrackableContext(resolveActivityName(activity), activity));
    }

    private static String resolveActivityName(Activity activity)
    {
        String className = activity.getClass().getSimpleName();
        String activityName = ActivityNameResolverHolder.resolveName(className);
        // A null lookup result becomes the empty string, so the trackable contexts never get a
        // null name.
        return (activityName == null) ? "" : activityName;
    }
}
