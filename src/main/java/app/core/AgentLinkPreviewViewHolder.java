/*
 * Shows an agent message as a link preview card with site name, title, description and a thumbnail
 * above the message text. setMessageText first reads the text as JSON with ready-made preview
 * fields. If that fails it uses the shared LinkPreviewCache, and only then starts an asynchronous
 * LinkParser fetch whose LinkPreviewCallback fills the card and caches the result. Weak or failed
 * results collapse the bubble to plain linked text. recycle marks the pending callback cancelled,
 * so a late result is ignored and not written into a holder already bound to another message, and
 * resets the card for reuse.
 */
package app.core;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.evdedex.infra.errors.ErrorCode;

import org.banksa.bank.R;
import org.json.JSONException;
import org.json.JSONObject;

public final class AgentLinkPreviewViewHolder extends AgentBubbleViewHolder {
    /**
     * Thumbnail URL of the current preview; an empty value means no thumbnail. It is
     * package-visible so LinkPreviewImageLoader can resolve it and write it back.
     */
    String imageUrl;
    /**
     * Link opened when the card is tapped; also passed with imageUrl to LinkUrlResolver when the
     * thumbnail is resolved.
     */
    String originalUrl;
    ImageView previewImage;
    private String originalMessage;
    /**
     * Taken from the link_preview_enable_feature flag in the constructor. When false, a message
     * that is not JSON skips both the cache lookup and the network fetch.
     */
    private boolean previewEnabled = true;
    /**
     * Callback of the latest fetch, which recycle marks cancelled. It starts as an idle instance,
     * so recycle has something to mark before any fetch has run.
     */
    private LinkCallback urlCallback = new LinkPreviewCallback((byte) 0);
    private ProgressBar progressBar;
    private TextView titleView;
    private TextView descriptionView;
    private LinearLayout previewContainer;
    private TextView siteNameView;

    /**
     * Receives LinkParser results for one message. recycle sets cancelled, and messageText keeps
     * the raw text so a failure can fall back to it.
     */
    final class LinkPreviewCallback implements LinkCallback {
        private AgentLinkPreviewViewHolder owner;
        boolean cancelled;
        String messageText;

        private LinkPreviewCallback() {
            this.owner = AgentLinkPreviewViewHolder.this;
            this.cancelled = false;
        }

        LinkPreviewCallback(byte b) {
            this();
        }

        /**
         * Results arriving after cancellation are dropped. Otherwise the result is scored, and it
         * either fills the card or falls back to plain text, being cached in both of the later
         * cases.
         */
        @Override
        public final void onParsed(LinkPreviewData linkPreviewData, boolean z) {
            int i;
            if (!this.cancelled) {
                // z marks a parse failure. A failure or empty raw text is logged and the bubble
                // shows the plain message, and nothing is cached.
                if (z || linkPreviewData.rawText.equals("")) {
                    String str = "AmsAgentURLViewHolder";
                    ErrorCode errorCode = ErrorCode.ERR_0000010E;
                    Logger4.error(str, errorCode, "Could not parse malformed JSON nor from history", null);
                    AgentLinkPreviewViewHolder.this.showAsPlainText(this.messageText);
                    return;
                }
                // Each of the four fields adds 1 when present and subtracts 1 when empty, so the
                // score is 2 × present − 4. For example, title and image only give 0 and are
                // shown, while a single field gives −2 and falls back.
                if (linkPreviewData.siteName.isEmpty()) {
                    i = -1;
                } else {
                    i = 1;
                }
                if (linkPreviewData.description.isEmpty()) {
                    i--;
                } else {
                    i++;
                }
                if (linkPreviewData.title.isEmpty()) {
                    i--;
                } else {
                    i++;
                }
                if (linkPreviewData.imageUrl.isEmpty()) {
                    i--;
                } else {
                    i++;
                }
                // Weak results are still cached with parsed set to false, so a later bind that
                // finds them in the cache goes straight to plain text without fetching again.
                if (i < 0) {
                    ErrorCode errorCode2 = ErrorCode.ERR_0000010F;
                    Logger4.error("AmsAgentURLViewHolder", errorCode2, "not null but insufficient to parse", null);
                    linkPreviewData.parsed = false;
                    if (LinkPreviewCache.instance == null) {
                        LinkPreviewCache.instance = new LinkPreviewCache();
                    }
                    LinkPreviewCache.instance.store(linkPreviewData);
                    AgentLinkPreviewViewHolder.this.showAsPlainText(this.messageText);
                    return;
                }
                if (AgentLinkPreviewViewHolder.this.progressBar != null) {
                    AgentLinkPreviewViewHolder.this.progressBar.setVisibility(View.GONE);
                }
                // A usable result hides the spinner, fills the three text views, and then loads or
                // hides the thumbnail depending on imageUrl.
                AgentLinkPreviewViewHolder.this.imageUrl = linkPreviewData.imageUrl;
                AgentLinkPreviewViewHolder.this.titleView.setText(Html.fromHtml(linkPreviewData.title));
                // Each text view is GONE when its rendered HTML is empty, so empty fields take
                // no space.
                AgentLinkPreviewViewHolder.this.titleView.setVisibility(AgentLinkPreviewViewHolder.this.titleView.getText().length() > 0 ? View.VISIBLE : View.GONE);
                AgentLinkPreviewViewHolder.this.descriptionView.setText(Html.fromHtml(linkPreviewData.description));
                AgentLinkPreviewViewHolder.this.descriptionView.setVisibility(AgentLinkPreviewViewHolder.this.descriptionView.getText().length() > 0 ? View.VISIBLE : View.GONE);
                AgentLinkPreviewViewHolder.this.siteNameView.setText(Html.fromHtml(linkPreviewData.siteName));
                AgentLinkPreviewViewHolder.this.siteNameView.setVisibility(AgentLinkPreviewViewHolder.this.siteNameView.getText().length() > 0 ? View.VISIBLE : View.GONE);
                AgentLinkPreviewViewHolder agentLinkPreviewViewHolder = AgentLinkPreviewViewHolder.this;
                agentLinkPreviewViewHolder.originalUrl = linkPreviewData.originalUrl;
                agentLinkPreviewViewHolder.originalMessage = linkPreviewData.originalUrl;
                if (AgentLinkPreviewViewHolder.this.imageUrl.isEmpty()) {
                    AgentLinkPreviewViewHolder.this.hidePreview();
                } else {
                    AgentLinkPreviewViewHolder.this.loadPreviewImage();
                }
                if (LinkPreviewCache.instance == null) {
                    LinkPreviewCache.instance = new LinkPreviewCache();
                }
                LinkPreviewCache.instance.store(linkPreviewData);
            }
        }

        /**
         * Nothing is done here; the text set before the fetch stays as it is.
         */
        @Override
        public final void onNoUrl() {
        }
    }

    /**
     * The spinner starts visible until a preview or a fallback hides it. Card taps go to
     * onPreviewClick, card long taps to performBubbleLongClick, and bubble taps to performClick.
     */
    public AgentLinkPreviewViewHolder(View view, ContextualItemAdapter contextualItemAdapter) {
        super(view);
        View view2 = view;
        this.previewImage = (ImageView) view2.findViewById(R.id.lpui_message_image);
        this.progressBar = (ProgressBar) view2.findViewById(R.id.lpui_message_progress_bar_general);
        this.descriptionView = (TextView) view2.findViewById(R.id.lpui_message_description);
        this.titleView = (TextView) view2.findViewById(R.id.lpui_title_message);
        this.previewContainer = (LinearLayout) view2.findViewById(R.id.lpui_image_message_view);
        this.siteNameView = (TextView) view2.findViewById(R.id.lpui_message_site_name);
        this.progressBar.setVisibility(View.VISIBLE);
        this.actionListener = contextualItemAdapter;
        ActivityTracker.attachClick(this.previewContainer, new LinkPreviewClickListener(this));
        this.previewContainer.setOnLongClickListener(new LinkPreviewLongClickListener(this));
        setBubbleClickListener(new LinkPreviewBubbleClickListener(this));
        this.previewEnabled = ConfigurationResources.getBoolean(R.bool.link_preview_enable_feature);
    }

    /**
     * Bubble taps act only in multi-select mode, through performBubbleClick.
     */
    final void performClick() {
        performBubbleClick();
    }

    /**
     * Fallback look: linkified text with no spinner and no card. The text view gets the standalone
     * bubble background in place of the one recycle sets.
     */
    private void showAsPlainText(String str) {
        super.setMessageText(str, true);
        this.progressBar.setVisibility(View.GONE);
        this.previewContainer.setVisibility(View.GONE);
        this.messageText.setBackground(ResourcesCompat.getDrawable(this.previewContainer.getResources(), R.drawable.lpinfra_ui_chat_bubble_start, null));
    }

    /**
     * Tries three sources in order: a JSON preview in the text, a cache entry, then an async
     * parse. z is not used, and the parent is always called with links on.
     */
    @Override
    public final void setMessageText(String str, boolean z) {
        JSONObject jSONObject;
        boolean z2 = this.previewEnabled;
        // With the feature off, the spinner and card are hidden up front, so only the text shows.
        if (!z2 && !z2) {
            this.progressBar.setVisibility(View.GONE);
            this.previewContainer.setVisibility(View.GONE);
            this.messageText.setBackground(ResourcesCompat.getDrawable(this.previewContainer.getResources(), R.drawable.lpinfra_ui_chat_bubble_start, null));
        }
        // Empty text hides the text view and returns before any preview work.
        if (TextUtils.isEmpty(str)) {
            this.messageText.setVisibility(View.GONE);
            return;
        }
        preview:
        {
            try {
                // The expected shape is {"message_with_url": {title, description, image_url,
                // original_url_to_parse, original_message, site_name_url_to_parse}}. Any missing
                // key throws JSONException and moves on to the fallbacks.
                jSONObject = new JSONObject(str).getJSONObject("message_with_url");
                String string = jSONObject.getString("title");
                String string2 = jSONObject.getString("description");
                this.imageUrl = jSONObject.getString("image_url");
                this.originalUrl = jSONObject.getString("original_url_to_parse");
                this.originalMessage = jSONObject.getString("original_message");
                String string3 = jSONObject.getString("site_name_url_to_parse");
                if (this.progressBar != null) {
                    this.progressBar.setVisibility(View.GONE);
                }
                if (!this.imageUrl.isEmpty()) {
                    loadPreviewImage();
                } else {
                    hidePreview();
                }
                this.descriptionView.setText(Html.fromHtml(string2));
                this.descriptionView.setVisibility(this.descriptionView.getText().length() > 0 ? View.VISIBLE : View.GONE);
                this.titleView.setText(Html.fromHtml(string));
                this.titleView.setVisibility(this.titleView.getText().length() > 0 ? View.VISIBLE : View.GONE);
                this.siteNameView.setText(Html.fromHtml(string3));
                this.siteNameView.setVisibility(this.siteNameView.getText().length() > 0 ? View.VISIBLE : View.GONE);
                // The bubble shows original_message, not the raw JSON.
                super.setMessageText(this.originalMessage, true);
                break preview;
            } catch (JSONException e) {
                super.setMessageText(str, true);
                if (!this.previewEnabled) {
                    break preview;
                }
                if (LinkPreviewCache.instance == null) {
                    LinkPreviewCache.instance = new LinkPreviewCache();
                }
                // The cache key comes from LinkParser.keyFor on the raw text.
                LinkPreviewData lookup = LinkPreviewCache.instance.lookup(LinkParser.keyFor(str));
                if (lookup != null) {
                    // A parsed entry fills the card and thumbnail, and an entry stored as weak
                    // shows plain text. In both cases no new fetch starts.
                    if (lookup.parsed) {
                        this.titleView.setText(Html.fromHtml(lookup.title));
                        this.titleView.setVisibility(this.titleView.getText().length() > 0 ? View.VISIBLE : View.GONE);
                        if (this.previewEnabled) {
                            this.descriptionView.setText(Html.fromHtml(lookup.description));
                            this.descriptionView.setVisibility(this.descriptionView.getText().length() > 0 ? View.VISIBLE : View.GONE);
                            this.siteNameView.setText(Html.fromHtml(lookup.siteName));
                            this.siteNameView.setVisibility(this.siteNameView.getText().length() > 0 ? View.VISIBLE : View.GONE);
                            this.previewContainer.setVisibility(View.VISIBLE);
                            if (this.progressBar != null) {
                                this.progressBar.setVisibility(View.GONE);
                            }
                            this.originalUrl = lookup.originalUrl;
                            this.imageUrl = lookup.imageUrl;
                            if (!this.imageUrl.isEmpty()) {
                                loadPreviewImage();
                            } else {
                                hidePreview();
                            }
                        }
                    } else {
                        showAsPlainText(str);
                    }
                    break preview;
                }
            } catch (Throwable th) {
                // Any other failure shows the raw text and still goes on to the fetch below.
                super.setMessageText(str, true);
            }
            // Nothing usable yet: fetch the preview asynchronously
            LinkParser linkParser = new LinkParser();
            LinkPreviewCallback callback = new LinkPreviewCallback((byte) 0);
            // The new callback is stored so that recycle cancels this fetch, and it keeps the text
            // for fallbacks.
            this.urlCallback = callback;
            callback.messageText = str;
            linkParser.parse(this.urlCallback, str);
        }
        // Reached by every path except empty text, so a text view hidden by an earlier empty bind
        // is shown again.
        this.messageText.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the thumbnail and its drawable and hides the spinner; the text parts of the card
     * stay as they are.
     */
    private void hidePreview() {
        this.previewImage.setVisibility(View.GONE);
        this.previewImage.setImageDrawable(null);
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Both branches post to the image view's message queue, so the work runs after the current
     * bind returns. LinkPreviewImageLoader reads imageUrl and originalUrl when it runs, not when
     * it is posted.
     */
    private void loadPreviewImage() {
        if (this.imageUrl.isEmpty()) {
            this.previewImage.post(new Runnable() {
                public final void run() {
                    AgentLinkPreviewViewHolder.this.hidePreview();
                }
            });
        } else {
            this.previewImage.post(new LinkPreviewImageLoader(this));
        }
    }

    /**
     * Unlike the parent, this always includes the link label and speaks getMessageSummary, not the
     * text view's content; the text view gets the same summary as its description.
     */
    @Override
    public final void updateAccessibility() {
        Context context = this.itemView.getContext();
        if (context != null) {
            String string = context.getResources().getString(R.string.lp_accessibility_agent);
            String readReceiptText = getReadReceiptText();
            String linkText = context.getResources().getString(R.string.lp_accessibility_link);
            StringBuilder sb = new StringBuilder();
            sb.append(TextUtils.isEmpty(this.agentName) ? "" : this.agentName);
            // Spoken form: "<agent label> <name>: <summary>, <link label>, <read receipt>
            // <timestamp>". A missing name leaves an empty slot.
            setAccessibilityText(string + " " + sb.toString() + ": " + getMessageSummary() + ", " + linkText + ", " + readReceiptText + " " + this.timestamp);
            this.messageText.setContentDescription(getMessageSummary() + ", " + linkText + ", " + readReceiptText + " " + this.timestamp);
        }
    }

    /**
     * Styles the card (container stroke and background, title and description colors) in place of
     * the parent's text-bubble styling, which refreshStyle therefore no longer applies.
     */
    @Override
    public final void applyBubbleStyle() {
        if (this.descriptionView != null) {
            this.descriptionView.setTextColor(ExecutorProvider.getColor(this.descriptionView.getContext(), R.color.agent_bubble_link_preview_description_text_color));
        }
        if (this.titleView != null) {
            this.titleView.setTextColor(ExecutorProvider.getColor(this.titleView.getContext(), R.color.agent_bubble_link_preview_title_text_color));
        }
        BubbleStyler.setStroke(this.previewContainer, R.color.agent_bubble_link_preview_background_stroke_color, R.dimen.agent_bubble_link_preview_background_stroke_width);
        BubbleStyler.setBackgroundColor(this.previewContainer, R.color.agent_bubble_link_preview_background_color);
    }

    /**
     * Cancels the pending callback first, then restores the loading layout: spinner on, card
     * visible, thumbnail and texts cleared and hidden, and text view at full width (-1,
     * MATCH_PARENT) and wrapped height (-2).
     */
    @Override
    public final void recycle() {
        super.recycle();
        if (this.urlCallback != null) {
            ((LinkPreviewCallback) this.urlCallback).cancelled = true;
        }
        this.previewImage.setImageDrawable(null);
        this.previewImage.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        this.messageText.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        this.messageText.setBackground(ResourcesCompat.getDrawable(this.previewContainer.getResources(), R.drawable.lpinfra_ui_chat_url_bubble_top_start, null));
        this.previewContainer.setVisibility(View.VISIBLE);
        this.titleView.setText("");
        this.titleView.setVisibility(this.titleView.getText().length() > 0 ? View.VISIBLE : View.GONE);
        this.descriptionView.setText("");
        this.descriptionView.setVisibility(this.descriptionView.getText().length() > 0 ? View.VISIBLE : View.GONE);
        this.siteNameView.setText("");
        this.siteNameView.setVisibility(this.siteNameView.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * In multi-select mode a tap runs the adapter's click listener on the item view; otherwise it
     * opens originalUrl through the adapter's item action when it is known. actionListener comes
     * from the constructor and is used here without a null check.
     */
    final void onPreviewClick() {
        if (this.actionListener.isMultiSelectEnabled()) {
            View.OnClickListener createClickListener = this.actionListener.createClickListener(getAdapterPosition(), this, null);
            this.itemView.setClickable(true);
            createClickListener.onClick(this.itemView);
        } else if (this.originalUrl != null) {
            this.actionListener.getItemAction().openLink(this.originalUrl, shouldOpenInBrowser());
        }
    }
}
