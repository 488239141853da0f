/*
 * Checks which drawable ProjectionButton shows for its normal, pressed and disabled states under
 * both English and Japanese locales. The default locale is put back in a finally block.
 */
package com.epson.iprojection.ui.common.uiparts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ContextThemeWrapper;
import android.view.MotionEvent;

import com.epson.iprojection.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ProjectionButtonTest {
    private static void touch(ProjectionButton b, int action) {
        // Builds a touch at point (1,1) with zero times and no meta state, carrying the given
        // action.
        b.onTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    private static void assertImage(int res, ProjectionButton b) {
        assertEquals(res, shadowOf(b.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void imagesPerStateAndLanguage() {
        Locale saved = Locale.getDefault();
        try {
            for (boolean ja : new boolean[]{false, true}) {
                Locale.setDefault(ja ? Locale.JAPANESE : Locale.ENGLISH);
                // A new button is built after each locale change, on a context wrapped in the app
                // theme.
                ProjectionButton b = new ProjectionButton(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme), null);
                int normal = ja ? R.drawable.project_normal_ja : R.drawable.project_normal;
                assertImage(normal, b);
                touch(b, MotionEvent.ACTION_DOWN);
                assertImage(ja ? R.drawable.project_select_ja : R.drawable.project_select, b);
                // A cancel returns the button to its normal image.
                touch(b, MotionEvent.ACTION_CANCEL);
                assertImage(normal, b);
                // While disabled, a down and up touch leave the disable image in place; enable()
                // brings the normal image back.
                b.disable();
                touch(b, MotionEvent.ACTION_DOWN);
                touch(b, MotionEvent.ACTION_UP);
                assertImage(ja ? R.drawable.project_disable_ja : R.drawable.project_disable, b);
                b.enable();
                assertImage(normal, b);
            }
        } finally {
            Locale.setDefault(saved);
        }
    }
}
