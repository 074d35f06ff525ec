package app.core;

/**
 * Holds the log tag used by the ViewPager animation helpers.
 */
public final class ViewPagerAnimationUtil {

	/** Logger tag. */
	static final String TAG = "ViewPagerAnimationUtil";
}
