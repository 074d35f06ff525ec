package app.core;

import androidx.fragment.app.Fragment;

/**
 * A child screen that slides over the conversation (the satisfaction survey); the conversation
 * toolbar's buttons act on it while it shows.
 */
public abstract class SlideOutFragment extends Fragment implements ToolBarPresenter {
}
