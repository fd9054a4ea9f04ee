/*
 * Checks MaterialThemeOverlay.wrap against a Theme.AppCompat context. A materialThemeOverlay
 * attribute makes it wrap the context in that overlay. An android:theme given as well is applied
 * over the overlay. With neither attribute, the same context comes back. Each case is told apart
 * by the colorBackground the resulting theme resolves.
 */
package z3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeOverlayTest {

    /**
     * With resolveRefs false, a reference is not followed, so data holds the referenced resource
     * id. That is why callers compare it with R.color ids rather than colour values.
     */
    private static int background(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, false);
        return value.data;
    }

    @Test
    public void wrapsTheContextInTheOverlayWithTheThemeOverIt() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat);
        AttributeSet overlay = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.AppCompat.Light").build();
        Context themed = MaterialThemeOverlay.wrap(context, overlay, 0, 0);
        // The returned context is a ContextThemeWrapper whose theme resource is the overlay style
        // itself.
        assertEquals(R.style.ThemeOverlay_AppCompat_Light, ((ContextThemeWrapper) themed).getThemeResId());
        assertEquals(R.color.background_material_light, background(themed));

        AttributeSet both = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.AppCompat.Light")
                .addAttribute(android.R.attr.theme, "@style/ThemeOverlay.AppCompat.Dark").build();
        // The overlay alone would give the light background. The dark one shows that android:theme
        // is applied on top and wins.
        assertEquals(R.color.background_material_dark, background(MaterialThemeOverlay.wrap(context, both, 0, 0)));

        // With no overlay attribute, wrap adds no wrapper and returns the very same context
        // instance.
        assertSame(context, MaterialThemeOverlay.wrap(context, Robolectric.buildAttributeSet().build(), 0, 0));
    }
}
