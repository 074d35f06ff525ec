package app.core;

/** Tags under which the conversation screen's child fragments are added. */
public final class FragmentTags {
    public static final String FULL_IMAGE = "FullImageFragment";

    private FragmentTags() {
    }
}
