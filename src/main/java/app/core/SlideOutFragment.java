package app.core;

import androidx.fragment.app.Fragment;

/**
 * A child screen that slides over the conversation (the satisfaction survey).
 */
public abstract class SlideOutFragment extends Fragment {
}
