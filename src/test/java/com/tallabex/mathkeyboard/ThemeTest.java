/*
 * Checks the Theme activity. Each theme button stores its number under "theme" in the same
 * preferences file the keyboard reads, and shows a toast naming the theme.
 */
package com.tallabex.mathkeyboard;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    @Test
    public void buttonsStoreTheirThemeAndToastIt() {
        Theme theme = Robolectric.buildActivity(Theme.class).setup().get();
        SharedPreferences sp = theme.getSharedPreferences("com.tallabex.mathkeyboard", Context.MODE_PRIVATE);

        // Gold stores 4 and dark stores 0, and each click overwrites the value left by the
        // previous one.
        theme.findViewById(R.id.themegold).performClick();
        assertEquals(4, sp.getInt("theme", -1));
        assertEquals("Gold Theme Selected", ShadowToast.getTextOfLatestToast());

        theme.findViewById(R.id.themedark).performClick();
        assertEquals(0, sp.getInt("theme", -1));
        assertEquals("Material Dark Theme Selected", ShadowToast.getTextOfLatestToast());
    }
}
