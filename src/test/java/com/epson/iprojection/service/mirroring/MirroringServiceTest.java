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
import com.epson.iprojection.testutil.Projectors;
import com.epson.iprojection.ui.engine_wrapper.Pj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.ByteBuffer;
import java.util.List;

import standin.projector.StandInProjector;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MirroringServiceTest.FrameReader.class)
public class MirroringServiceTest {
    /** The host gives no pixel data: the capture's reader hands out the test's own Image. */
    @Implements(ImageReader.class)
    public static class FrameReader extends ShadowImageReader {
        static ImageReader.OnImageAvailableListener listener;
        static ImageReader reader;
        static Image next;
        @RealObject ImageReader real;

        @Implementation
        protected void setOnImageAvailableListener(ImageReader.OnImageAvailableListener l, Handler h) {
            if (l != null) {
                listener = l;
                reader = real;
            }
        }

        @Implementation
        protected Image acquireNextImage() {
            Image image = next;
            next = null;
            return image;
        }
    }

    /** One RGBA plane; pixel (x,y) = bytes {x, y, 7, 255} at y*rowStride + x*pixelStride. */
    static Image image(int w, int h, int pixelStride, int rowStride) {
        ByteBuffer buf = ByteBuffer.allocate(rowStride * h);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                buf.position(y * rowStride + x * pixelStride).put(new byte[]{(byte) x, (byte) y, 7, (byte) 255});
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
        FrameReader.listener.onImageAvailable(FrameReader.reader);
        return pj.getLastFrame();
    }

    static Bitmap packed(int w, int h) {
        ByteBuffer buf = ByteBuffer.allocate(w * h * 4);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) buf.put(new byte[]{(byte) x, (byte) y, 7, (byte) 255});
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.copyPixelsFromBuffer(buf.rewind());
        return b;
    }

    static void command(MirroringService service, Notification n, int action) {
        Intent intent = shadowOf(n.actions[action].actionIntent).getSavedIntent();
        service.onStartCommand(intent, 0, 1);
        MirroringRig.idle();
    }

    @Test
    public void framesAreCopiedWithPaddedRowsAndWidePixels() {
        MirroringRig rig = new MirroringRig();
        StandInProjector pj = Projectors.on("PJ1", A, 1280, 800);
        rig.mirror();
        assertTrue(frame(pj, image(3, 2, 4, 16)).sameAs(packed(3, 2)));
        assertTrue(frame(pj, image(3, 2, 8, 32)).sameAs(packed(3, 2)));
        assertEquals(2, pj.getFrameCount());
    }

    @Test
    public void notificationPausesResumesProjectsMeAndDisconnects() throws Exception {
        MirroringRig rig = new MirroringRig();
        StandInProjector pj = Projectors.on("PJ1", A, 1280, 800);
        rig.mirror();
        NotificationManager nm = rig.app.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getNotification(MirroringNotification.NOTIFICATION_ID);
        assertEquals("Pause", n.actions[0].title.toString());

        command(rig.service, n, 0);
        assertEquals(1, pj.getWaitImageCount());
        frame(pj, image(3, 2, 4, 12));
        assertEquals(0, pj.getFrameCount());
        n = shadowOf(nm).getNotification(MirroringNotification.NOTIFICATION_ID);
        assertEquals("Resume", n.actions[0].title.toString());
        command(rig.service, n, 0);
        frame(pj, image(3, 2, 4, 12));
        assertEquals(1, pj.getFrameCount());

        command(rig.service, n, 2);
        assertEquals(1, pj.getProjectionMyselfCount());
        assertEquals(rig.app.getString(com.epson.iprojection.R.string.MI_ProjectMe), ShadowToast.getTextOfLatestToast());

        PrefUtils.write(rig.app, "pref_tag_should_restore_wifi", "1");
        command(rig.service, n, 1);
        assertFalse(pj.isConnected());
        assertEquals("", PrefUtils.read(rig.app, "pref_tag_should_restore_wifi"));
        assertNull(shadowOf(nm).getNotification(MirroringNotification.NOTIFICATION_ID));
        assertEquals(1, rig.status());
    }
}
