/*
 * Wraps a view's context in the theme that materialThemeOverlay names, then applies the view's
 * android:theme or app theme attribute on top, so that attribute keeps priority over the overlay.
 * The overlay id is read first. When it is 0, or the context already wraps that theme, the same
 * context is returned and nothing else is read.
 */
package z3;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class MaterialThemeOverlay {
    /**
     * Index 0 is android:theme and index 1 the app theme; obtainAndroidThemeOverlayId reads them
     * in that order.
     */
    private static final int[] ANDROID_THEME_OVERLAY_ATTRS =
            new int[] {
                    android.R.attr.theme,
            R.attr.theme
            };

    private static final int[] MATERIAL_THEME_OVERLAY_ATTR =
            new int[] {R.attr.materialThemeOverlay };

    public static Context wrap(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int themeId = obtainMaterialThemeOverlayId(context, attrs, defStyleAttr, defStyleRes);
        // Skips rewrapping a context that already carries this theme, which avoids nested
        // wrappers.
        boolean alreadyTinted = (context instanceof ContextThemeWrapper)
                && ((ContextThemeWrapper) context).getThemeResId() == themeId;
        if (themeId != 0 && !alreadyTinted) {
            Context themedContext = new ContextThemeWrapper(context, themeId);
            // Read from the original context and attrs with no default style, so defStyleAttr and
            // defStyleRes do not feed it.
            int tintedThemeId = obtainAndroidThemeOverlayId(context, attrs);
            if (tintedThemeId != 0) {
                // force=true lets the overlay override values already set by themeId.
                themedContext.getTheme().applyStyle(tintedThemeId, true);
            }
            return themedContext;
        } else {
            return context;
        }
    }

    private static int obtainMaterialThemeOverlayId(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The overlay may come from the attrs, the defStyleAttr theme attribute or defStyleRes, in
        // the platform's usual lookup order.
        TypedArray array =
                context.obtainStyledAttributes(
                        attrs, MATERIAL_THEME_OVERLAY_ATTR, defStyleAttr, defStyleRes);
        // 0 means no theme attribute; the array is recycled right after reading.
        int themeId = array.getResourceId(0, 0);
        array.recycle();
        return themeId;
    }

    private static int obtainAndroidThemeOverlayId(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, ANDROID_THEME_OVERLAY_ATTRS);
        int themeAttr = array.getResourceId(0, 0);
        int tintedTheme = array.getResourceId(1, 0);
        array.recycle();
        // android:theme wins over R.attr.theme; 0 means neither is set.
        return themeAttr == 0 ? tintedTheme : themeAttr;
    }
}
