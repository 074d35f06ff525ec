/*
 * Completion listener for avatar loads that does nothing on success and only null-checks the
 * exception on error.
 */
package app.core;

public final class AvatarLoadCallback implements CompletionListener {
    AvatarLoadCallback() {
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onError(Exception e) {
        Preconditions.checkNotNullParameter(e, "");
    }
}
