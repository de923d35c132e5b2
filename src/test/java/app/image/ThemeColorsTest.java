/*
 * Resolves theme attributes through ThemeColors, first from the AppTheme style and then with
 * overrides from a room ShareInfo parsed by Gson. Alpha is applied to resolved colours. Overrides
 * are global state, so clearOverrides is called both inside the test and after it.
 */
package app.image;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;

import app.R;
import app.util.GsonUtils;

import launch.ShareInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** B6: theme colors come from the theme unless the room's theme overrides them; alpha is applied on top. */
@RunWith(RobolectricTestRunner.class)
public class ThemeColorsTest {

    @After
    public void tearDown() {
        ThemeColors.clearOverrides();
    }

    @Test
    public void themeThenOverrides() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        assertEquals(0xFF1795FF, ThemeColors.getColor(context, R.attr.colorPrimary));
        // Alpha 0.5 scales the 0xFF channel to 0x80 and leaves the RGB unchanged.
        assertEquals(0x801795FF, ThemeColors.getColorWithAlpha(context, R.attr.colorPrimary, 0.5f));
        // An alpha above 1 is clamped, so the colour keeps full opacity.
        assertEquals(0xFF1795FF, ThemeColors.getColorWithAlpha(context, R.attr.colorPrimary, 3f));

        ThemeColors.applyTheme(GsonUtils.gson.fromJson("{\"b1\":\"#FF0000\",\"b2\":\"#102030\",\"b4\":\"00FF00\"}", ShareInfo.class));
        assertEquals(0xFFFF0000, ThemeColors.getColor(context, R.attr.colorPrimary));
        // The #102030 override shows up with alpha 0xE6 instead of 0xFF.
        assertEquals(0xE6102030, ThemeColors.getColor(context, R.attr.colorToastBackground));
        // colorTitleText keeps 0xFF222222 even after the overrides are applied.
        assertEquals(0xFF222222, ThemeColors.getColor(context, R.attr.colorTitleText));
        ThemeColors.clearOverrides();
        // Once overrides are cleared, the theme's own value comes back.
        assertEquals(0xFF1795FF, ThemeColors.getColor(context, R.attr.colorPrimary));
    }
}
