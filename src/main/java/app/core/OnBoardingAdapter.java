package app.core;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.qualaro.bank.onboarding.fragments.OnBoardingStepFragment;
import org.qualaro.bank.onboarding.model.OnBoardingStep;

/**
 * One page per onboarding step. The pages are made once, and a page that the fragment manager
 * restores takes its place with the listener, so getItem returns the fragment that is shown for a
 * position.
 */
public final class OnBoardingAdapter extends FragmentPagerAdapter {

    private final List<OnBoardingStepFragment> pages = new ArrayList<>();
    private final StatusListener statusListener;

    public OnBoardingAdapter(FragmentManager fragmentManager, StatusListener statusListener,
            List<? extends OnBoardingStep> steps) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.statusListener = statusListener;
        if (steps != null) {
            for (OnBoardingStep step : steps) {
                pages.add(OnBoardingStepFragment.newInstance(step, statusListener));
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        OnBoardingStepFragment page = (OnBoardingStepFragment) super.instantiateItem(container, position);
        page.setStatusListener(statusListener);
        pages.set(position, page);
        return page;
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
