/*
 * Animator listener, attached in OnBoardingActivity's statusListener, that turns paging on for the
 * length of a page-change animation and back off when it ends. This keeps user swiping disabled
 * between steps.
 */
package org.qualaro.bank.onboarding.activity;

import android.animation.Animator;

import android.animation.AnimatorListenerAdapter;

import org.qualaro.bank.ui.view.EnableSwipeViewPager;

final class PagingAnimatorListener extends AnimatorListenerAdapter {

    @Override
    public void onAnimationStart(Animator animation) {
        // Enable swipe
        EnableSwipeViewPager pager = OnBoardingActivity.getPager(this.activity);
        pager.setPagingEnabled(true);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Disable swipe
        EnableSwipeViewPager pager = OnBoardingActivity.getPager(this.activity);
        pager.setPagingEnabled(false);
    }

    PagingAnimatorListener(OnBoardingActivity activity) {
        this.activity = activity;
    }

    private OnBoardingActivity activity;
}
