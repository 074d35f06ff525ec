/*
 * Animator listener that finishes a ViewPager fake drag. On end it stops any active drag and
 * settles on the target item, on cancel it only stops the drag, and on repeat it restarts the
 * drag.
 */
package app.core;

import android.animation.Animator;

import androidx.viewpager.widget.ViewPager;

public final class PagerAnimatorListener extends android.animation.AnimatorListenerAdapter {

	public PagerAnimatorListener(final ViewPager pager, final int currentTab) {
		super();
		this.pager = pager;
		this.targetItem = currentTab;
	}

	@Override
	public final void onAnimationEnd(final Animator animation) {
		// end dragging the ViewPager.
		if (this.pager.isFakeDragging()) {
			// Ending a fake drag when none is in progress makes ViewPager throw, so the state is
			// checked first.
			this.pager.endFakeDrag();
		}
		// Snapping to targetItem afterwards lands the pager on that page even if the drag stopped
		// short of it.
		this.pager.setCurrentItem(this.targetItem);
	}

	@Override
	public final void onAnimationCancel(final Animator animation) {
		// end dragging the ViewPager.
		if (this.pager.isFakeDragging()) {
			this.pager.endFakeDrag();
		}
	}

	@Override
	public final void onAnimationRepeat(final Animator animation) {
		// Each repeat closes the current drag and opens a new one, so every cycle drags from a
		// fresh start.
		this.pager.endFakeDrag();
		this.pager.beginFakeDrag();
	}

	private ViewPager pager;
	private int targetItem;
}
