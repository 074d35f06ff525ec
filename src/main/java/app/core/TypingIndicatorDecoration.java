/*
 * RecyclerView decoration that draws an agent-is-typing bubble below the last adapter item without
 * making it an adapter item. setTyping stores the flag and avatar URL. The first onDrawOver
 * inflates the bubble, finds its avatar and animated image, then measures and lays it out against
 * the list. Later draws run only while typing and while the last item is on screen. They translate
 * the canvas to that item's bottom, step the animation frame by hand and draw the bubble when its
 * image holds an AnimationDrawable. While typing, each draw also invalidates the list to request
 * the next one. getItemOffsets reserves the bubble's height plus 2 pixels under the last item.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

public final class TypingIndicatorDecoration extends RecyclerView.ItemDecoration {
    /**
     * An empty string means no avatar URL has been given.
     */
    private String avatarUrl = "";
    private boolean typing;
    /**
     * Stays null until the first onDrawOver, which needs the list's context to inflate it. It is
     * never attached to the view hierarchy.
     */
    private View indicatorView;
    private ImageView indicatorImage;
    private AnimationDrawable animationDrawable;
    private ImageView avatarView;
    /**
     * Uptime in ms when the shown frame last changed. It starts at 0, so the first typing draw
     * advances at once.
     */
    private long lastFrameTime;
    private int frameIndex;
    
    static {
        new DefaultsHolder((byte) 0);
    }
    
    /**
     * The avatar loads immediately only when the bubble already exists and b is true. Otherwise
     * the URL waits until the first draw. Passing false changes no view here; the next draw hides
     * the animated image.
     */
    public final void setTyping(final boolean b, final String avatarUrl) {
        Preconditions.checkNotNullParameter(avatarUrl, "");
        this.typing = b;
        this.avatarUrl = avatarUrl;
        if (this.indicatorView != null && b) {
            final ImageView avatarView = this.avatarView;
            if (avatarView == null) {
                Preconditions.throwUninitializedProperty("");
            }
            loadAvatar(avatarView, avatarUrl);
        }
    }
    
    @Override
    public final void onDrawOver(final Canvas canvas, final RecyclerView recyclerView, final RecyclerView.State state) {
        Preconditions.checkNotNullParameter(canvas, "");
        Preconditions.checkNotNullParameter(recyclerView, "");
        Preconditions.checkNotNullParameter(state, "");
        super.onDrawOver(canvas, recyclerView, state);
        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Without an adapter there is no last item to anchor the bubble to.
        if (adapter == null) {
            return;
        }
        final View indicatorView = this.indicatorView;
        if (indicatorView == null) {
            // Passing the list as parent with attach false gives layout params without adding the
            // view. The bubble must therefore be measured, laid out and drawn by hand.
            final View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(org.banksa.bank.R.layout.lpmessaging_ui_chat_bubble_agent_is_typing, (ViewGroup) recyclerView, false);
            this.indicatorView = inflate;
            Preconditions.checkNotNull(inflate);
            final View viewById = inflate.findViewById(org.banksa.bank.R.id.lpui_agent_bubbleAvatar);
            Preconditions.checkNotNullExpression(viewById, "");
            this.avatarView = (ImageView) viewById;
            // With an empty URL the avatar keeps whatever image the layout declares, instead of
            // the tinted default that loadAvatar would set.
            if (this.avatarUrl.length() > 0) {
                final ImageView avatarView = this.avatarView;
                if (avatarView == null) {
                    Preconditions.throwUninitializedProperty("");
                }
                loadAvatar(avatarView, this.avatarUrl);
            }
            final View indicatorView2 = this.indicatorView;
            Preconditions.checkNotNull(indicatorView2);
            final View viewById2 = indicatorView2.findViewById(org.banksa.bank.R.id.lpui_agent_is_typing_animated_indicator);
            Preconditions.checkNotNullExpression(viewById2, "");
            this.indicatorImage = (ImageView) viewById2;
            final ImageView indicatorImage = this.indicatorImage;
            if (indicatorImage == null) {
                Preconditions.throwUninitializedProperty("");
            }
            final Drawable drawable = indicatorImage.getDrawable();
            AnimationDrawable animationDrawable;
            // Any other drawable leaves animationDrawable null, and the bubble is then never
            // drawn.
            if (drawable instanceof AnimationDrawable) {
                animationDrawable = (AnimationDrawable) drawable;
            }
            else {
                animationDrawable = null;
            }
            this.animationDrawable = animationDrawable;
            final View indicatorView3 = this.indicatorView;
            Preconditions.checkNotNull(indicatorView3);
            // Measuring needs layout params; -2 is WRAP_CONTENT for both width and height.
            if (indicatorView3.getLayoutParams() == null) {
                indicatorView3.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
            }
            // 1073741824 is MeasureSpec.EXACTLY and 0 is UNSPECIFIED. getChildMeasureSpec removes
            // padding, so a 1080-wide list with 16 + 16 padding lets a WRAP_CONTENT bubble take up
            // to 1048.
            final int n = View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), 1073741824);
            final int n2 = View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(), 0);
            indicatorView3.measure(ViewGroup.getChildMeasureSpec(n, recyclerView.getPaddingLeft() + recyclerView.getPaddingRight(), indicatorView3.getLayoutParams().width), ViewGroup.getChildMeasureSpec(n2, recyclerView.getPaddingTop() + recyclerView.getPaddingBottom(), indicatorView3.getLayoutParams().height));
            // Layout happens only on this first draw, at the origin. The on-screen position comes
            // entirely from the canvas translation below.
            indicatorView3.layout(0, 0, indicatorView3.getMeasuredWidth(), indicatorView3.getMeasuredHeight());
        }
        // When not typing, the draw returns before invalidate(), so the redraw loop stops.
        if (!this.typing) {
            final ImageView indicatorImage2 = this.indicatorImage;
            if (indicatorImage2 == null) {
                Preconditions.throwUninitializedProperty("");
            }
            indicatorImage2.setVisibility(View.GONE);
            return;
        }
        final ImageView indicatorImage3 = this.indicatorImage;
        if (indicatorImage3 == null) {
            Preconditions.throwUninitializedProperty("");
        }
        indicatorImage3.setVisibility(View.VISIBLE);
        final RecyclerView.LayoutManager positionLookup = recyclerView.getLayoutManager();
        View lastChild;
        if (positionLookup != null) {
            // findViewByPosition returns null when the last item is not laid out, for example when
            // scrolled away, and nothing is drawn then.
            lastChild = positionLookup.findViewByPosition(adapter.getItemCount() - 1);
        }
        else {
            lastChild = null;
        }
        if (lastChild != null) {
            canvas.save();
            // Moves the origin to the last item's bottom edge, where getItemOffsets left room.
            canvas.translate(0.0f, (float) lastChild.getBottom());
            final long uptimeMillis = SystemClock.uptimeMillis();
            final AnimationDrawable animationDrawable2 = this.animationDrawable;
            if (animationDrawable2 != null) {
                // Example: frame durations of 200 ms with lastFrameTime 1000. A draw at 1150 keeps
                // the frame, a draw at 1201 moves to the next one, and with 3 frames index 2 wraps
                // to 0.
                final int duration = animationDrawable2.getDuration(this.frameIndex);
                // advance to the next frame once the current one has been shown long enough
                if (this.lastFrameTime + duration < uptimeMillis) {
                    this.lastFrameTime = uptimeMillis;
                    this.frameIndex = (this.frameIndex + 1) % animationDrawable2.getNumberOfFrames();
                    final ImageView indicatorImage4 = this.indicatorImage;
                    if (indicatorImage4 == null) {
                        Preconditions.throwUninitializedProperty("");
                    }
                    // Frames are swapped by hand on each draw instead of starting the
                    // AnimationDrawable.
                    indicatorImage4.setImageDrawable(animationDrawable2.getFrame(this.frameIndex));
                }
                final View indicatorView4 = this.indicatorView;
                Preconditions.checkNotNull(indicatorView4);
                indicatorView4.draw(canvas);
            }
            // Undoes the translation so later decorations draw at the normal origin.
            canvas.restore();
        }
        // Requests another draw so frames keep advancing. This runs even when the last item is off
        // screen.
        recyclerView.invalidate();
    }
    
    /**
     * An empty URL shows the default avatar icon tinted with agent_avatar_icon_color. Otherwise
     * the icon is shown untinted as a placeholder until Picasso replaces it with the downloaded
     * image.
     */
    public static void loadAvatar(final ImageView imageView, final String s) {
        if (TextUtils.isEmpty((CharSequence) s)) {
            imageView.setImageResource(org.banksa.bank.R.drawable.lp_messaging_ui_ic_agent_avatar);
            imageView.setColorFilter(ExecutorProvider.getColor(imageView.getContext(), org.banksa.bank.R.color.agent_avatar_icon_color), PorterDuff.Mode.MULTIPLY);
            return;
        }
        imageView.setImageResource(org.banksa.bank.R.drawable.lp_messaging_ui_ic_agent_avatar);
        // Clears any earlier tint so the downloaded image shows in its own colours.
        imageView.setColorFilter((ColorFilter) null);
        final Context context = imageView.getContext();
        if (PicassoHolder.picasso == null) {
            // Picasso is built once from the application context and cached in PicassoHolder, so
            // the cached instance holds no reference to the view's activity.
            PicassoHolder.picasso = new Picasso.Builder(context.getApplicationContext()).build();
        }
        final RequestCreator request = PicassoHolder.picasso.load(s);
        // Each loaded bitmap passes through an ImageTarget transformation before display.
        final Transformation transformation = new ImageTarget();
        request.transform(transformation);
        request.into(imageView, null);
    }
    
    @Override
    public final void getItemOffsets(final Rect rect, final View view, final RecyclerView recyclerView, final RecyclerView.State state) {
        Preconditions.checkNotNullParameter(rect, "");
        Preconditions.checkNotNullParameter(view, "");
        Preconditions.checkNotNullParameter(recyclerView, "");
        Preconditions.checkNotNullParameter(state, "");
        super.getItemOffsets(rect, view, recyclerView, state);
        if (recyclerView.getAdapter() == null) {
            return;
        }
        final int position = recyclerView.getChildAdapterPosition(view);
        // Room is reserved only after a draw has inflated the bubble. The first typing frame
        // therefore reserves nothing until the next layout pass.
        if (this.typing && this.indicatorView != null) {
            final RecyclerView.Adapter adapter = recyclerView.getAdapter();
            Preconditions.checkNotNull(adapter);
            if (position == adapter.getItemCount() - 1) {
                final View indicatorView = this.indicatorView;
                // Non-null here; this branch is skipped until the first draw has inflated the bubble.
                Preconditions.checkNotNull(indicatorView);
                // The bubble's laid-out height plus a 2-pixel gap.
                rect.bottom = indicatorView.getHeight() + 2;
                return;
            }
        }
        // Every other item, and the last item when not typing, gets no bottom offset, which also
        // clears an earlier reservation.
        rect.bottom = 0;
    }
    
    public static final class DefaultsHolder
    {
        /**
         * Has no fields or methods; only the byte constructor below is callable from outside.
         */
        private DefaultsHolder() {
        }

        public DefaultsHolder(final byte b) {
            this();
        }
    }
}
