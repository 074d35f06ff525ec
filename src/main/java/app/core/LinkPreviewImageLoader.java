/*
 * Runnable posted to the preview image view. It resolves the holder's thumbnail URL against the
 * original link, stores the result back on the holder, and loads it into the preview image with
 * the shared Picasso instance.
 */
package app.core;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public final class LinkPreviewImageLoader implements Runnable {
    private AgentLinkPreviewViewHolder owner;

    public LinkPreviewImageLoader(AgentLinkPreviewViewHolder agentLinkPreviewViewHolder) {
        this.owner = agentLinkPreviewViewHolder;
    }

    @Override
    public final void run() {
        AgentLinkPreviewViewHolder agentLinkPreviewViewHolder = this.owner;
        // The resolved URL replaces imageUrl. If it is empty nothing is loaded, and the image view
        // keeps whatever visibility it already had.
        agentLinkPreviewViewHolder.imageUrl = LinkUrlResolver.resolveImageUrl(agentLinkPreviewViewHolder.originalUrl, agentLinkPreviewViewHolder.imageUrl);
        if (!agentLinkPreviewViewHolder.imageUrl.isEmpty()) {
            Context context = agentLinkPreviewViewHolder.previewImage.getContext();
            if (PicassoHolder.picasso == null) {
                PicassoHolder.picasso = new Picasso.Builder(context.getApplicationContext()).build();
            }
            RequestCreator request = PicassoHolder.picasso.load(agentLinkPreviewViewHolder.imageUrl);
            // The image is resized to 250x250, only scaled down, and center-cropped with gravity
            // 17 (Gravity.CENTER).
            request.resize(250, 250).onlyScaleDown().centerCrop(17);
            // ImageLoadCallback shows the image view on success and hides it on error.
            request.into(agentLinkPreviewViewHolder.previewImage, new ImageLoadCallback(agentLinkPreviewViewHolder));
        }
    }
}
