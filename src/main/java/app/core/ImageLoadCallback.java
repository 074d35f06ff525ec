/*
 * Result listener for the link preview thumbnail: the image view is shown when the load completes
 * and hidden on error, so a failed thumbnail takes no space.
 */
package app.core;

import android.view.View;

final class ImageLoadCallback implements CompletionListener {
    private AgentLinkPreviewViewHolder owner;

    ImageLoadCallback(AgentLinkPreviewViewHolder agentLinkPreviewViewHolder) {
        this.owner = agentLinkPreviewViewHolder;
    }

    @Override
    public final void onError(Exception exc) {
        this.owner.previewImage.setVisibility(View.GONE);
    }

    @Override
    public final void onComplete() {
        this.owner.previewImage.setVisibility(View.VISIBLE);
    }
}
