/*
 * Draws the sleep warning onto an 800x600 bitmap canvas and checks, through Robolectric's
 * ShadowCanvas history, for one translucent black board and the two PJ_WarningSleep strings drawn
 * inside it in white.
 */
package com.epson.iprojection.ui.engine_wrapper.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.epson.iprojection.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class SleepWarningBoardDrawerTest {
    @Test
    public void drawsTwoLinesOnDarkBoard() {
        Application app = RuntimeEnvironment.getApplication();
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        SleepWarningBoardDrawer.draw(app, canvas);
        ShadowCanvas c = shadowOf(canvas);
        assertEquals(1, c.getRectPaintHistoryCount());
        ShadowCanvas.RectPaintHistoryEvent board = c.getDrawnRect(0);
        assertEquals(20f, board.left, 0f); // textSize = width / 40
        assertEquals(20f, board.top, 0f);
        // Masking off the alpha byte compares only the RGB part; the alpha is checked separately
        // below.
        assertEquals(0, board.paint.getColor() & 0xffffff); // black, translucent
        assertEquals(165, board.paint.getAlpha());
        assertEquals(2, c.getTextHistoryCount());
        String[] lines = {app.getString(R.string.PJ_WarningSleep01), app.getString(R.string.PJ_WarningSleep02)};
        // Starting from the board's top, each line must sit lower than the one before and above
        // the board's bottom, so the order of the lines is checked along with their placement
        // inside the board.
        float lastY = board.top;
        for (int i = 0; i < 2; i++) {
            ShadowCanvas.TextHistoryEvent t = c.getDrawnTextEvent(i);
            assertEquals(lines[i], t.text);
            assertEquals(30f, t.x, 0f);
            assertTrue(t.y > lastY && t.y < board.bottom);
            assertEquals(Color.WHITE, t.paint.getColor());
            lastY = t.y;
        }
    }
}
