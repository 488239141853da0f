/*
 * Robolectric tests for MirroringService driven through MirroringRig and a StandInProjector,
 * covering frame copying, notification actions, rotation and system stop, moderator screen lock,
 * and the floating delivery button. FrameReader shadows ImageReader, so the test decides which
 * Image the capture code acquires. frame stores an image, fires the captured listener and reads
 * what the projector received; image builds frames with any pixel and row stride, and packed
 * builds the tightly packed bitmap they should equal. The static FrameReader fields describe only
 * the most recent capture.
 */
package com.epson.iprojection.service.mirroring;

import static com.epson.iprojection.service.mirroring.MirroringRig.A;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.epson.iprojection.common.utils.PrefUtils;
import com.epson.iprojection.service.mirroring.floatingview.FloatingButton;
import com.epson.iprojection.service.mirroring.floatingview.FloatingRemoverImage;
import com.epson.iprojection.ui.activities.mirroring.MirroringUtils;
import com.epson.iprojection.ui.common.ResRect;
import com.epson.iprojection.testutil.Projectors;
import com.epson.iprojection.ui.common.analytics.Analytics;
import com.epson.iprojection.ui.engine_wrapper.Pj;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.projector.StandInProjector;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MirroringServiceTest.FrameReader.class)
public class MirroringServiceTest {
    /** The host gives no pixel data: the capture's reader hands out the test's own Image. */
    @Implements(ImageReader.class)
    public static class FrameReader extends ShadowImageReader {
        /**
         * The fields are static because the capture code creates its own reader; they hold
         * whatever was registered last.
         */
        static ImageReader.OnImageAvailableListener listener;
        static ImageReader reader;
        static Image next;
        static Handler handler;
        @RealObject ImageReader real;
        /**
         * This flag is per shadow: close sets it, and current() reads it later.
         */
        boolean closed;

        @Implementation
        protected void setOnImageAvailableListener(ImageReader.OnImageAvailableListener l, Handler h) {
            // A null listener leaves the fields unchanged, so clearing a listener does not drop
            // the reader a test still inspects.
            if (l != null) {
                listener = l;
                reader = real;
                handler = h;
            }
        }

        @Implementation
        protected void close() {
            closed = true;
            super.close();
        }

        /** The current capture's reader: closed, once the capture thread has ended? */
        static Callable<Boolean> current() {
            // The reader and its handler thread are captured now, before a rebuild replaces the
            // static fields, so the check applies to this capture.
            FrameReader left = Shadow.extract(reader);
            Thread capture = handler.getLooper().getThread();
            return () -> {
                // join returns silently after five seconds, so on timeout the result is simply
                // whatever closed holds at that moment.
                capture.join(5000);
                return left.closed;
            };
        }

        @Implementation
        protected Image acquireNextImage() {
            // Each stored image is handed out once; another acquire returns null until frame sets
            // a new one.
            Image image = next;
            next = null;
            return image;
        }
    }

    /** One RGBA plane; pixel (x,y) = bytes {x, y, 7, 255} at y*rowStride + x*pixelStride. */
    static Image image(int w, int h, int pixelStride, int rowStride) {
        // Example: image(3, 2, 4, 16) writes pixel (2,1) at 1*16 + 2*4 = 24, leaving bytes 12 to
        // 15 of each row as padding; with a pixel stride of 8, each pixel is followed by four
        // unused bytes.
        ByteBuffer buf = ByteBuffer.allocate(rowStride * h);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                buf.position(y * rowStride + x * pixelStride).put(new byte[]{(byte) x, (byte) y, 7, (byte) 255});
        // Rewinding after the positioned writes lets the reader start at offset 0.
        buf.rewind();
        Image.Plane plane = new Image.Plane() {
            public int getRowStride() { return rowStride; }
            public int getPixelStride() { return pixelStride; }
            public ByteBuffer getBuffer() { return buf; }
        };
        return new Image() {
            public int getFormat() { return PixelFormat.RGBA_8888; }
            public int getWidth() { return w; }
            public int getHeight() { return h; }
            public long getTimestamp() { return 0; }
            public int getTransform() { return 0; }
            public int getScalingMode() { return 0; }
            public Plane[] getPlanes() { return new Plane[]{plane}; }
            public void close() { }
        };
    }

    static Bitmap frame(StandInProjector pj, Image image) {
        FrameReader.next = image;
        // The listener is invoked directly on the test thread rather than through its handler.
        FrameReader.listener.onImageAvailable(FrameReader.reader);
        return pj.getLastFrame();
    }

    static Bitmap packed(int w, int h) {
        // Same byte pattern as image but unpadded, four bytes per pixel with rows back to back,
        // which is the layout copyPixelsFromBuffer expects for ARGB_8888.
        ByteBuffer buf = ByteBuffer.allocate(w * h * 4);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) buf.put(new byte[]{(byte) x, (byte) y, 7, (byte) 255});
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.copyPixelsFromBuffer(buf.rewind());
        return b;
    }

    static void command(MirroringService service, Notification n, int action) {
        // The PendingIntent's saved intent is fed to onStartCommand as a tap on that action would
        // deliver it, then the looper is idled so the resulting work completes.
        Intent intent = shadowOf(n.actions[action].actionIntent).getSavedIntent();
        service.onStartCommand(intent, 0, 1);
        MirroringRig.idle();
    }

    @Test
    public void framesAreCopiedWithPaddedRowsAndWidePixels() {
        MirroringRig rig = new MirroringRig();
        StandInProjector pj = Projectors.on("PJ1", A, 1280, 800);
        rig.mirror();
        // Both a 16-byte row stride for 12 bytes of pixels and a pixel stride of 8 must produce
        // the same packed bitmap.
        assertTrue(frame(pj, image(3, 2, 4, 16)).sameAs(packed(3, 2)));
        assertTrue(frame(pj, image(3, 2, 8, 32)).sameAs(packed(3, 2)));
        assertEquals(2, pj.getFrameCount());
        // The content width is the device screen width, not the projector's 1280.
        assertEquals(MirroringUtils.Companion.getScreenResolution(rig.app).w, pj.getContentWidth());
    }

    @Test
    public void notificationPausesResumesProjectsMeAndDisconnects() throws Exception {
        MirroringRig rig = new MirroringRig();
        StandInProjector pj = Projectors.on("PJ1", A, 1280, 800);
        rig.mirror();
        NotificationManager nm = rig.app.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getNotification(MirroringNotification.NOTIFICATION_ID);
        assertEquals("Pause", n.actions[0].title.toString());

        // Action 0 is Pause: the projector gets one wait image at its 800 height, and a frame
        // offered while paused is not sent.
        command(rig.service, n, 0);
        assertEquals(1, pj.getWaitImageCount());
        assertEquals(800, pj.getLastWaitImage().getHeight());
        frame(pj, image(3, 2, 4, 12));
        assertEquals(0, pj.getFrameCount());
        n = shadowOf(nm).getNotification(MirroringNotification.NOTIFICATION_ID);
        assertEquals("Resume", n.actions[0].title.toString());
        // The same action slot now reads Resume, and after it the next frame goes through.
        command(rig.service, n, 0);
        frame(pj, image(3, 2, 4, 12));
        assertEquals(1, pj.getFrameCount());

        // Action 2 asks the projector to project this device and shows the MI_ProjectMe toast.
        command(rig.service, n, 2);
        assertEquals(1, pj.getProjectionMyselfCount());
        assertEquals(rig.app.getString(com.epson.iprojection.R.string.MI_ProjectMe), ShadowToast.getTextOfLatestToast());

        // The wifi-restore preference is set first, so the check can show that action 1 clears it,
        // disconnects and removes the notification.
        PrefUtils.write(rig.app, "pref_tag_should_restore_wifi", "1");
        command(rig.service, n, 1);
        assertFalse(pj.isConnected());
        assertEquals("", PrefUtils.read(rig.app, "pref_tag_should_restore_wifi"));
        assertNull(shadowOf(nm).getNotification(MirroringNotification.NOTIFICATION_ID));
        assertEquals(1, rig.status());
    }

    @Test
    public void rotationRebuildsCaptureAndSystemStopEndsTheSessionOnce() throws Exception {
        MirroringRig rig = new MirroringRig();
        StandInProjector pj = Projectors.on("PJ1", A, 1280, 800);
        rig.mirror();
        // In portrait the reader width is the projector's shorter side, 800; after turning to
        // landscape the reader is 1280 by 800.
        assertEquals(800, FrameReader.reader.getWidth());
        // Taken before rotation, so it checks that the portrait reader closes and its thread ends.
        Callable<Boolean> portrait = FrameReader.current();
        RuntimeEnvironment.setQualifiers("+land");
        rig.service.onConfigurationChanged(rig.app.getResources().getConfiguration());
        assertTrue(portrait.call());
        assertEquals(1280, FrameReader.reader.getWidth());
        assertEquals(800, FrameReader.reader.getHeight());

        int[] finished = {0};
        IMirroringService.Stub.asInterface(rig.service.onBind(null)).addCallback(new IMirroringServiceCallback.Stub() {
            public void onMirroringStarted() { }
            public void onConnectFailed(boolean isNP) { }
            public void onFinished(android.os.Bundle b) { finished[0]++; }
        });
        Callable<Boolean> landscape = FrameReader.current();
        // The recorded system callback is fired: the session must end exactly once, with one
        // onFinished and the landscape reader closed.
        rig.projection.callback.onStop();
        MirroringRig.idle();
        assertTrue(landscape.call());
        assertEquals(1, finished[0]);
        assertEquals(1, rig.status());
        // Analytics keeps its tracker in a private field, so reflection reads the sent hits; the
        // last two event actions must be the expected start and end events, in that order.
        java.lang.reflect.Field f = Analytics.class.getDeclaredField("_tracker");
        f.setAccessible(true);
        List<Map<String, String>> hits = ((Tracker) f.get(Analytics.getIns())).getSentHits();
        assertEquals("端末の画面表示開始", hits.get(hits.size() - 2).get("&ea"));
        assertEquals("端末の画面表示終了", hits.get(hits.size() - 1).get("&ea"));
    }

    @Test
    public void moderatorPasswordRightLocksTheScreenWrongDoesNot() {
        // Runs twice: the projector's password is changed to pw or other after the lock is
        // requested, and only the matching password ends with moderator control and a locked
        // screen.
        for (String password : new String[]{"pw", "other"}) {
            MirroringRig rig = new MirroringRig();
            StandInProjector pj = Projectors.on("PJ1", A, 1280, 800).setModeratorPassword("pw");
            Projectors.connect(A);
            Pj.getIns().setMppControlMode(1, "pw".getBytes());
            Pj.getIns().setMppScreenLock(true);
            pj.setModeratorPassword(password);
            rig.open();
            assertEquals(password, password.equals("pw"), pj.isModeratorControlled());
            assertEquals(password, password.equals("pw"), pj.isScreenLocked());
        }
    }

    @Test
    public void deliveryButtonFloatsWhenAllowedDragsToTheRemoverAndDelivers() {
        MirroringRig rig = null;
        StandInProjector pj = null;
        List<View> views = null;
        // missing counts down from 4 to 1, each pass leaving out one condition (4 no MPP control
        // mode, 3 no overlay permission, 2 button preference off, 1 delivery disabled), and no
        // overlay may appear; at 0 all conditions hold and the remover and button must both
        // appear. The last pass leaves rig, pj and views for the rest of the test.
        for (int missing = 4; missing >= 0; missing--) {
            rig = new MirroringRig();
            pj = Projectors.on("PJ1", A, 1280, 800).setDeliveryEnabled(missing != 1);
            PrefUtils.write(rig.app, "TagDisplayDeliveryButton", missing == 2 ? "0" : "1");
            ShadowSettings.setCanDrawOverlays(missing != 3);
            Projectors.connect(A);
            if (missing != 4) Pj.getIns().setMppControlMode(1, null);
            rig.open();
            views = overlays(rig);
            assertEquals("missing " + missing, missing == 0 ? 2 : 0, views.size());
        }
        // The remover comes first in the overlay list and the button second.
        FloatingRemoverImage remover = (FloatingRemoverImage) views.get(0);
        FloatingButton button = (FloatingButton) views.get(1);
        // A tap without movement requests one delivery.
        touch(button, MotionEvent.ACTION_DOWN, 0, 0);
        touch(button, MotionEvent.ACTION_UP, 0, 0);
        assertEquals(1, pj.getDeliveryRequestCount());

        // dragged to the bottom right corner, it stays on the screen when the screen turns
        ResRect screen = MirroringUtils.Companion.getScreenResolution(rig.app);
        WindowManager.LayoutParams p = button.getWindowParams(), rp = remover.getWindowParams();
        // Moving by the screen size minus the button's position and size puts its bottom right
        // corner on the screen's; releasing away from the remover hides the remover again.
        drag(button, remover, screen.w - p.x - p.width, screen.h - p.y - p.height);
        assertEquals(View.GONE, remover.getVisibility());
        RuntimeEnvironment.setQualifiers("+land");
        rig.service.onConfigurationChanged(rig.app.getResources().getConfiguration());
        screen = MirroringUtils.Companion.getScreenResolution(rig.app);
        // After rotation the button must still fit inside the landscape screen.
        assertTrue(p.x + p.width <= screen.w && p.y + p.height <= screen.h);
        assertEquals(2, overlays(rig).size());
        // dropped on the remover, the overlay goes
        drag(button, remover, screen.w / 2 - p.x - p.width / 2, screen.h - rp.y - rp.height / 2 - p.y - p.height / 2);
        assertEquals(0, overlays(rig).size());
        // Dropping the button removes both overlays and sends no further delivery request.
        assertEquals(1, pj.getDeliveryRequestCount());
    }

    static void drag(FloatingButton button, View remover, int dx, int dy) {
        touch(button, MotionEvent.ACTION_DOWN, 0, 0);
        touch(button, MotionEvent.ACTION_MOVE, dx, dy);
        // The remover is visible only while a drag is in progress.
        assertEquals(View.VISIBLE, remover.getVisibility());
        touch(button, MotionEvent.ACTION_UP, dx, dy);
    }

    static List<View> overlays(MirroringRig rig) {
        // The overlays the service currently holds in its window manager.
        return ((ShadowWindowManagerImpl) Shadow.extract(rig.service.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    static void touch(View v, int action, int x, int y) {
        // Down time and event time are 0 and there is no meta state; the coordinates are relative
        // to the view.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
