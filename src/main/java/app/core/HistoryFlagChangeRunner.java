package app.core;

/**
 * Runs a change of the simplified sign-in history flag and keeps its outcome in
 * FeatureFlags.INSTANCE.
 */
public final class HistoryFlagChangeRunner implements TriFunction<Object, Object, Object, Boolean> {

    private final TriFunction<Object, Object, Object, Boolean> change;

    @SuppressWarnings("unchecked")
    public HistoryFlagChangeRunner(TriFunction change, Object continuation) {
        this.change = change;
    }

    @Override
    public Boolean invoke(Object scope, Object unused, Object unused2) {
        Boolean result = change.invoke(scope, unused, unused2);
        FeatureFlags.INSTANCE.shown = result;
        return result;
    }
}
