/*
 * Returns whether a millisecond time stored in preferences under the given key is no more than
 * seven whole days before or after the supplied calendar, so a call can also change preferences.
 * Preferences are looked up lazily from CommonsRegistry and cached in PreferencesHelper.
 */
package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.store.Key;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

public final class KeyAgeChecker {

    // A stored time more than seven days away from the given calendar is removed
    public static boolean isWithinSevenDays(Calendar calendar, Key key) {
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        long mapKeyExpiry = PreferencesHelper.preferences.getLong(key, 0L);
        boolean withinSevenDays;
        // A stored value of 0, which is also the default passed to getLong, counts as outside the
        // window, and nothing is removed.
        if (mapKeyExpiry == 0L) {
            withinSevenDays = false;
        } else {
            Calendar prev = GregorianCalendar.getInstance();
            prev.setTimeInMillis(mapKeyExpiry);
            long distance = prev.getTimeInMillis() - calendar.getTimeInMillis();
            // Days are whole after truncation: a gap of 7 days 23 hours converts to 7 and passes,
            // while 8 days converts to 8 and the entry is removed.
            if (TimeUnit.DAYS.convert(Math.abs(distance), TimeUnit.MILLISECONDS) <= 7L) {
                withinSevenDays = true;
            } else {
                if (PreferencesHelper.preferences == null) {
                    PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                }
                PreferencesHelper.preferences.remove(key);
                withinSevenDays = false;
            }
        }
        return withinSevenDays;
    }

}
