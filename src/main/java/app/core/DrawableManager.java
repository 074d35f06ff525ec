/*
 * Supplies themed drawables and tint lists through one process-wide instance that forwards its
 * work to a ResourceManager. initialize builds that instance once and installs a hook on the
 * ResourceManager. The hook picks the tint color, tint mode or tint list for each known drawable
 * id, and builds layered drawables for rating bars and abc_cab_background_top_material.
 * getDrawable, getDrawableInternal and getTintList lock the manager instance. clearCache also
 * locks the ResourceManager, the same monitor held when the hook is stored, while getTintFilter,
 * initialize and getInstance share the class monitor.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import java.lang.ref.WeakReference;

import org.banksa.bank.R;

public final class DrawableManager {
    /**
     * Holds the per-context caches and the hook; set once inside initialize and used by all four
     * instance methods.
     */
    private ResourceManager delegate;
    /**
     * Lazily created singleton, written only while the class monitor is held.
     */
    private static DrawableManager sInstance;

    /**
     * Default blending: SRC_IN keeps the drawable's alpha shape and replaces its colors with the
     * tint, used whenever no other mode is chosen.
     */
    private static final PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    /**
     * Builds the singleton on the first call only; later calls find sInstance set and do nothing.
     * The hook is fully built before it is stored, and the store happens under the
     * ResourceManager's own lock.
     */
    public static void initialize() {
        synchronized (DrawableManager.class) {
            if (sInstance == null) {
                sInstance = new DrawableManager();
                sInstance.delegate = ResourceManager.create();
                ResourceManager delegate = sInstance.delegate;
                ResourceManager.ResourceHook obj = new ResourceManager.ResourceHook() {
                    // Ids tinted with colorControlNormal by tintDrawableById.
                    private final int[] textFieldIds = {R.drawable.abc_textfield_search_default_mtrl_alpha,
                        R.drawable.abc_textfield_default_mtrl_alpha,
                        R.drawable.abc_ab_share_pack_mtrl_alpha
                    };

                    // Ids whose tint list is the theme's colorControlNormal state list.
                    private final int[] menuIcons = {R.drawable.abc_ic_commit_search_api_mtrl_alpha,
                        R.drawable.abc_seekbar_tick_mark_material,
                        R.drawable.abc_ic_menu_share_mtrl_alpha,
                        R.drawable.abc_ic_menu_copy_mtrl_am_alpha,
                        R.drawable.abc_ic_menu_cut_mtrl_alpha,
                        R.drawable.abc_ic_menu_selectall_mtrl_alpha,
                        R.drawable.abc_ic_menu_paste_mtrl_am_alpha
                    };

                    // Ids tinted with colorControlActivated by tintDrawableById.
                    private final int[] selectionIds = {R.drawable.abc_textfield_activated_mtrl_alpha,
                        R.drawable.abc_textfield_search_activated_mtrl_alpha,
                        R.drawable.abc_cab_background_top_mtrl_alpha,
                        R.drawable.abc_text_cursor_material,
                        R.drawable.abc_text_select_handle_left_mtrl,
                        R.drawable.abc_text_select_handle_middle_mtrl,
                        R.drawable.abc_text_select_handle_right_mtrl
                    };

                    // Ids tinted with android colorBackground using MULTIPLY, which keeps the
                    // image's own shading under the color.
                    private final int[] popupBackgroundIds = {R.drawable.abc_popup_background_mtrl_mult,
                        R.drawable.abc_cab_background_internal_bg,
                        R.drawable.abc_menu_hardkey_panel_mtrl_mult
                    };

                    private final int[] tabIds = {R.drawable.abc_tab_indicator_material,
                        R.drawable.abc_textfield_search_material
                    };

                    // Check box and radio drawables, static and animated, that share the
                    // abc_tint_btn_checkable list.
                    private final int[] checkableButtonIds = {R.drawable.abc_btn_check_material,
                        R.drawable.abc_btn_radio_material,
                        R.drawable.abc_btn_check_material_anim,
                        R.drawable.abc_btn_radio_material_anim
                    };

                    // Default buttons feed the theme's colorButtonNormal to createTintList as the
                    // enabled color.
                    private ColorStateList createButtonTint(Context context) {
                        return createTintList(context, ColorUtils.resolveColor(context, R.attr.colorButtonNormal));
                    }

                    // Passing 0, fully transparent in ARGB, leaves the enabled entry with no
                    // visible color.
                    private ColorStateList createBorderlessButtonTint(Context context) {
                        return createTintList(context, 0);
                    }

                    private ColorStateList createColoredButtonTint(Context context) {
                        return createTintList(context, ColorUtils.resolveColor(context, R.attr.colorAccent));
                    }

                    // Builds a four-entry list from the enabled color i. ColorStateList uses the
                    // first spec that matches a view's state, so disabled must come first and the
                    // plain enabled spec last. Disabled gets the base color of colorButtonNormal,
                    // pressed and focused both get ColorMath.blend of colorControlHighlight with
                    // i, and the last entry gets i itself. Each iArr2 slot pairs with the iArr
                    // slot of the same index.
                    private ColorStateList createTintList(Context context, int i) {
                        int[] iArr = new int[4];
                        int resolveColor = ColorUtils.resolveColor(context, R.attr.colorControlHighlight);
                        iArr[0] = ColorUtils.resolveBaseColor(context, R.attr.colorButtonNormal);
                        int[][] iArr2 = new int[4][];
                        iArr2[0] = ColorUtils.STATE_DISABLED;
                        iArr2[1] = ColorUtils.STATE_PRESSED;
                        iArr[1] = ColorMath.blend(resolveColor, i);
                        iArr2[2] = ColorUtils.STATE_FOCUSED;
                        iArr[2] = ColorMath.blend(resolveColor, i);
                        iArr2[3] = ColorUtils.STATE_ENABLED;
                        iArr[3] = i;
                        return new ColorStateList(iArr2, iArr);
                    }

                    // Three entries, in the order disabled, checked, enabled; checked always uses
                    // colorControlActivated. When colorSwitchThumbNormal is missing or not
                    // stateful, disabled and enabled come from attribute lookups. Otherwise they
                    // come from that list itself: its disabled-state color, falling back to 0, and
                    // its default color.
                    private ColorStateList createSwitchThumbTint(Context context) {
                        int[][] iArr = new int[3][];
                        int[] iArr2 = new int[3];
                        ColorStateList resolveColorStateList = ColorUtils.resolveColorStateList(context, R.attr.colorSwitchThumbNormal);
                        if (resolveColorStateList == null || !resolveColorStateList.isStateful()) {
                            iArr[0] = ColorUtils.STATE_DISABLED;
                            iArr2[0] = ColorUtils.resolveBaseColor(context, R.attr.colorSwitchThumbNormal);
                            iArr[1] = ColorUtils.STATE_CHECKED;
                            iArr2[1] = ColorUtils.resolveColor(context, R.attr.colorControlActivated);
                            iArr[2] = ColorUtils.STATE_ENABLED;
                            iArr2[2] = ColorUtils.resolveColor(context, R.attr.colorSwitchThumbNormal);
                        } else {
                            iArr[0] = ColorUtils.STATE_DISABLED;
                            iArr2[0] = resolveColorStateList.getColorForState(iArr[0], 0);
                            iArr[1] = ColorUtils.STATE_CHECKED;
                            iArr2[1] = ColorUtils.resolveColor(context, R.attr.colorControlActivated);
                            iArr[2] = ColorUtils.STATE_ENABLED;
                            iArr2[2] = resolveColorStateList.getDefaultColor();
                        }
                        return new ColorStateList(iArr, iArr2);
                    }

                    // Builds drawables composed in code: for abc_cab_background_top_material, the
                    // internal background layer under the top alpha layer, and for the three
                    // rating bar ids, stars at big, medium or small size. Any other id yields
                    // null.
                    @Override
                    public Drawable createDrawable(ResourceManager resourceManager, Context context, int i) {
                        if (i == R.drawable.abc_cab_background_top_material) {
                            Drawable[] drawableArr = {resourceManager.loadDrawable(context, R.drawable.abc_cab_background_internal_bg),
                                resourceManager.loadDrawable(context, R.drawable.abc_cab_background_top_mtrl_alpha)
                            };
                            return new LayerDrawable(drawableArr);
                        } else if (i == R.drawable.abc_ratingbar_material) {
                            return createRatingDrawable(resourceManager, context, R.dimen.abc_star_big);
                        } else {
                            if (i == R.drawable.abc_ratingbar_indicator_material) {
                                return createRatingDrawable(resourceManager, context, R.dimen.abc_star_medium);
                            }
                            if (i == R.drawable.abc_ratingbar_small_material) {
                                return createRatingDrawable(resourceManager, context, R.dimen.abc_star_small);
                            }
                            return null;
                        }
                    }

                    // Builds a rating drawable whose stars are square at dimension i. A star image
                    // is used directly only when it is already a BitmapDrawable exactly that many
                    // pixels wide and high; otherwise it is drawn into a new ARGB_8888 bitmap of
                    // that size. For example, a 36 px dimension with a star of intrinsic size 48
                    // px draws the star into a 36 by 36 bitmap. The layers are background (full
                    // star), secondaryProgress (half star) and progress (full star, repeated).
                    private LayerDrawable createRatingDrawable(ResourceManager resourceManager, Context context, int i) {
                        int dimensionPixelSize = context.getResources().getDimensionPixelSize(i);
                        Drawable loadDrawable = resourceManager.loadDrawable(context, R.drawable.abc_star_black_48dp);
                        Drawable loadDrawable2 = resourceManager.loadDrawable(context, R.drawable.abc_star_half_black_48dp);
                        BitmapDrawable bitmapDrawable;
                        BitmapDrawable bitmapDrawable2;
                        if ((loadDrawable instanceof BitmapDrawable) && loadDrawable.getIntrinsicWidth() == dimensionPixelSize && loadDrawable.getIntrinsicHeight() == dimensionPixelSize) {
                            bitmapDrawable = (BitmapDrawable) loadDrawable;
                            // The progress layer needs its own drawable on the shared bitmap,
                            // because its tile mode is changed below and must not affect the
                            // background layer.
                            bitmapDrawable2 = new BitmapDrawable(bitmapDrawable.getBitmap());
                        } else {
                            Bitmap createBitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(createBitmap);
                            loadDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
                            loadDrawable.draw(canvas);
                            bitmapDrawable = new BitmapDrawable(createBitmap);
                            bitmapDrawable2 = new BitmapDrawable(createBitmap);
                        }
                        // Repeating along X lets a wide progress layer show a row of whole stars
                        // rather than a single one.
                        bitmapDrawable2.setTileModeX(Shader.TileMode.REPEAT);
                        BitmapDrawable bitmapDrawable3;
                        if ((loadDrawable2 instanceof BitmapDrawable) && loadDrawable2.getIntrinsicWidth() == dimensionPixelSize && loadDrawable2.getIntrinsicHeight() == dimensionPixelSize) {
                            bitmapDrawable3 = (BitmapDrawable) loadDrawable2;
                        } else {
                            Bitmap createBitmap2 = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
                            Canvas canvas2 = new Canvas(createBitmap2);
                            loadDrawable2.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
                            loadDrawable2.draw(canvas2);
                            bitmapDrawable3 = new BitmapDrawable(createBitmap2);
                        }
                        Drawable[] drawableArr = {bitmapDrawable, bitmapDrawable3, bitmapDrawable2};
                        LayerDrawable layerDrawable = new LayerDrawable(drawableArr);
                        // tintLayerDrawable finds the layers by these ids.
                        layerDrawable.setId(0, android.R.id.background);
                        layerDrawable.setId(1, android.R.id.secondaryProgress);
                        layerDrawable.setId(2, android.R.id.progress);
                        return layerDrawable;
                    }

                    // Mutating first, when DrawableUtils allows it, gives the drawable its own
                    // state so the filter does not reach other drawables from the same resource. A
                    // null mode falls back to SRC_IN.
                    private void tintDrawable(Drawable drawable, int i, PorterDuff.Mode mode) {
                        if (DrawableUtils.canMutate(drawable)) {
                            drawable = drawable.mutate();
                        }
                        if (mode == null) {
                            mode = DrawableManager.tintMode;
                        }
                        drawable.setColorFilter(DrawableManager.getTintFilter(i, mode));
                    }

                    // Tints the layers of the seek bar track and the rating bars and returns true;
                    // other ids return false untouched. For these ids the drawable must be a
                    // LayerDrawable, or the cast throws. On the seek bar track, background and
                    // secondary progress take colorControlNormal and progress takes
                    // colorControlActivated. Rating bars take the base color of colorControlNormal
                    // on the background and colorControlActivated on both progress layers.
                    @Override
                    public boolean tintLayerDrawable(Context context, int i, Drawable drawable) {
                        if (i == R.drawable.abc_seekbar_track_material) {
                            LayerDrawable layerDrawable = (LayerDrawable) drawable;
                            Drawable findDrawableByLayerId = layerDrawable.findDrawableByLayerId(android.R.id.background);
                            tintDrawable(findDrawableByLayerId, ColorUtils.resolveColor(context, R.attr.colorControlNormal), DrawableManager.tintMode);
                            tintDrawable(layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress), ColorUtils.resolveColor(context, R.attr.colorControlNormal), DrawableManager.tintMode);
                            tintDrawable(layerDrawable.findDrawableByLayerId(android.R.id.progress), ColorUtils.resolveColor(context, R.attr.colorControlActivated), DrawableManager.tintMode);
                            return true;
                        } else if (i != R.drawable.abc_ratingbar_material && i != R.drawable.abc_ratingbar_indicator_material && i != R.drawable.abc_ratingbar_small_material) {
                            return false;
                        } else {
                            LayerDrawable layerDrawable2 = (LayerDrawable) drawable;
                            tintDrawable(layerDrawable2.findDrawableByLayerId(android.R.id.background), ColorUtils.resolveBaseColor(context, R.attr.colorControlNormal), DrawableManager.tintMode);
                            tintDrawable(layerDrawable2.findDrawableByLayerId(android.R.id.secondaryProgress), ColorUtils.resolveColor(context, R.attr.colorControlActivated), DrawableManager.tintMode);
                            tintDrawable(layerDrawable2.findDrawableByLayerId(android.R.id.progress), ColorUtils.resolveColor(context, R.attr.colorControlActivated), DrawableManager.tintMode);
                            return true;
                        }
                    }

                    // Linear search; an empty array gives false.
                    private boolean containsId(int[] iArr, int i) {
                        for (int i2 : iArr) {
                            if (i2 == i) {
                                return true;
                            }
                        }
                        return false;
                    }

                    // Checks single ids and then the id groups in a fixed order and returns the
                    // first match, or null when no rule applies.
                    @Override
                    public ColorStateList getColorStateList(Context context, int i) {
                        if (i == R.drawable.abc_edit_text_material) {
                            return ColorListLoader.loadColorStateList(context, R.color.abc_tint_edittext);
                        }
                        if (i == R.drawable.abc_switch_track_mtrl_alpha) {
                            return ColorListLoader.loadColorStateList(context, R.color.abc_tint_switch_track);
                        }
                        if (i == R.drawable.abc_switch_thumb_material) {
                            return createSwitchThumbTint(context);
                        }
                        if (i == R.drawable.abc_btn_default_mtrl_shape) {
                            return createButtonTint(context);
                        }
                        if (i == R.drawable.abc_btn_borderless_material) {
                            return createBorderlessButtonTint(context);
                        }
                        if (i == R.drawable.abc_btn_colored_material) {
                            return createColoredButtonTint(context);
                        }
                        if (i == R.drawable.abc_spinner_mtrl_am_alpha || i == R.drawable.abc_spinner_textfield_background_material) {
                            return ColorListLoader.loadColorStateList(context, R.color.abc_tint_spinner);
                        }
                        if (containsId(menuIcons, i)) {
                            return ColorUtils.resolveColorStateList(context, R.attr.colorControlNormal);
                        }
                        if (containsId(tabIds, i)) {
                            return ColorListLoader.loadColorStateList(context, R.color.abc_tint_default);
                        }
                        if (containsId(checkableButtonIds, i)) {
                            return ColorListLoader.loadColorStateList(context, R.color.abc_tint_btn_checkable);
                        }
                        if (i == R.drawable.abc_seekbar_thumb_material) {
                            return ColorListLoader.loadColorStateList(context, R.color.abc_tint_seek_thumb);
                        }
                        return null;
                    }

                    // Applies one color filter to ids that need a plain color tint and returns
                    // true; any other id returns false with the drawable unchanged. i2 holds the
                    // theme attribute to resolve, z records a match, and i3 an alpha to set, with
                    // -1 meaning keep the current one.
                    @Override
                    public boolean tintDrawableById(Context context, int i, Drawable drawable) {
                        int i2;
                        PorterDuff.Mode mode = DrawableManager.tintMode;
                        boolean z = false;
                        int i3 = -1;
                        if (containsId(textFieldIds, i)) {
                            i2 = R.attr.colorControlNormal;
                            z = true;
                            i3 = -1;
                        } else if (containsId(selectionIds, i)) {
                            i2 = R.attr.colorControlActivated;
                            z = true;
                            i3 = -1;
                        } else if (containsId(popupBackgroundIds, i)) {
                            i2 = android.R.attr.colorBackground;
                            mode = PorterDuff.Mode.MULTIPLY;
                            z = true;
                            i3 = -1;
                        } else if (i != R.drawable.abc_list_divider_mtrl_alpha) {
                            if (i == R.drawable.abc_dialog_material_background) {
                                i2 = android.R.attr.colorBackground;
                                z = true;
                                i3 = -1;
                            } else {
                                // No match: z stays false, so the block below is skipped.
                                i3 = -1;
                                i2 = 0;
                            }
                        } else {
                            // 16% of full alpha
                            i3 = Math.round(40.8f);
                            i2 = android.R.attr.colorForeground;
                            z = true;
                        }
                        if (z) {
                            // Mutate first so other drawables from the same resource keep their
                            // colors.
                            if (DrawableUtils.canMutate(drawable)) {
                                drawable = drawable.mutate();
                            }
                            drawable.setColorFilter(DrawableManager.getTintFilter(ColorUtils.resolveColor(context, i2), mode));
                            // Only the divider sets an alpha; every other match keeps its own.
                            if (i3 != -1) {
                                drawable.setAlpha(i3);
                            }
                            return true;
                        }
                        return false;
                    }

                    // MULTIPLY for the switch thumb; null for every other id.
                    @Override
                    public PorterDuff.Mode getTintMode(int i) {
                        if (i == R.drawable.abc_switch_thumb_material) {
                            return PorterDuff.Mode.MULTIPLY;
                        }
                        return null;
                    }
                };
                // Stored under the ResourceManager's lock, which clearCache also holds while it
                // touches the caches.
                synchronized (delegate) {
                    delegate.hook = obj;
                }
            }
        }
    }

    /**
     * Creates the instance on first use. Calling initialize while holding the class lock works
     * because Java monitors are re-entrant and initialize locks the same class.
     */
    public static DrawableManager getInstance() {
        DrawableManager drawableManager;
        synchronized (DrawableManager.class) {
            if (sInstance == null) {
                initialize();
            }
            drawableManager = sInstance;
        }
        return drawableManager;
    }

    /**
     * Loads go through the manager's lock, so only one thread at a time reaches the delegate
     * through this instance.
     */
    public final Drawable getDrawable(Context context, int i) {
        Drawable loadDrawable;
        synchronized (this) {
            loadDrawable = delegate.loadDrawable(context, i);
        }
        return loadDrawable;
    }

    final Drawable getDrawableInternal(Context context, int i, boolean z) {
        Drawable loadDrawableInternal;
        synchronized (this) {
            loadDrawableInternal = delegate.loadDrawableInternal(context, i, z);
        }
        return loadDrawableInternal;
    }

    /**
     * Empties the drawable states cached for this context, or does nothing when it has none. It
     * takes the manager lock and then the ResourceManager lock; code taking both should keep this
     * order.
     */
    public final void clearCache(Context context) {
        synchronized (this) {
            synchronized (delegate) {
                // Caches are keyed by context and map drawable ids to weakly held constant states.
                SparseArrayCompat<WeakReference<Drawable.ConstantState>> cache = delegate.caches.get(context);
                if (cache != null) {
                    cache.clear();
                }
            }
        }
    }

    final ColorStateList getTintList(Context context, int i) {
        ColorStateList loadTintList;
        synchronized (this) {
            loadTintList = delegate.loadTintList(context, i);
        }
        return loadTintList;
    }

    /**
     * Static pass-through to ResourceManager.applyTint that takes no lock.
     */
    static void applyTint(Drawable drawable, TintInfo tintInfo, int[] iArr) {
        ResourceManager.applyTint(drawable, tintInfo, iArr);
    }

    /**
     * Runs under the class lock, so the hook's tint calls and outside callers reach
     * ResourceManager.getTintFilter one at a time.
     */
    public static PorterDuffColorFilter getTintFilter(int i, PorterDuff.Mode mode) {
        PorterDuffColorFilter tintFilter;
        synchronized (DrawableManager.class) {
            tintFilter = ResourceManager.getTintFilter(i, mode);
        }
        return tintFilter;
    }
}
