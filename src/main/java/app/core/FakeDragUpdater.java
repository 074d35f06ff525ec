package app.core;

import android.animation.ValueAnimator;

import androidx.viewpager.widget.ViewPager;

import com.dorrifen.banking.commons.CommonsRegistry;

/**
 * The implementation of {@link android.animation.ValueAnimator.AnimatorUpdateListener}
 * to perform fake drag on the ViewPager to do the animation.
 *
 */
public final class FakeDragUpdater implements ValueAnimator.AnimatorUpdateListener {

	/**
	 * The all-args constructor.
	 * @param pager the view pager to drag.
	 * @param reverse <code>true</code> if to reverse the animation.
	 */
	public FakeDragUpdater(final ViewPager pager, final boolean reverse) {
		this.pager = pager;
		this.reverse = reverse;
		// Starts at zero, so the first update drags by the whole first value. With values 0, 30,
		// 70 the pager moves 0, 30, then 40 pixels.
		this.prevValue = 0;
	}

	/**
	 * The animator must produce Integer values or the cast throws ClassCastException. Reverse
	 * flips the sign of each step.
	 */
	@Override
	public final void onAnimationUpdate(final ValueAnimator valueAnimator) {

		// New value of current amount dragged.
		int newValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();

		// Difference between new amount and previous amount to drag.
		final int diff = newValue - this.prevValue;

		// Update previous amount.
		this.prevValue = newValue;
		try {
			// Drag the ViewPager.
			this.pager.fakeDragBy((float) diff * (this.reverse ? -1 : 1));
		} catch (NullPointerException e) {
			if (LoggerHolder.logger == null) {
				LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
			}
			LoggerHolder.logger.error(ViewPagerAnimationUtil.TAG, e);
		}
	}

	/** <code>true</code> if to reverse the animation. */
	private boolean reverse;

	/** Previous amount which had been dragged. */
	private int prevValue;

	private ViewPager pager;
}
