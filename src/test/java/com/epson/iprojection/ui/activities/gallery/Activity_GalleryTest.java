package com.epson.iprojection.ui.activities.gallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.epson.iprojection.common.utils.PrefUtils;
import com.epson.iprojection.testutil.Projectors;
import com.epson.iprojection.ui.activities.presen.Activity_Presen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import standin.projector.StandInProjector;

@RunWith(RobolectricTestRunner.class)
public class Activity_GalleryTest {
    /** The host's media store: answers the DATA column of a picked image. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
            // The cursor has exactly the requested columns but one value per row, so a query for
            // more than one column makes addRow throw.
            MatrixCursor c = new MatrixCursor(cols);
            c.addRow(new Object[]{"/sdcard/DCIM/" + u.getLastPathSegment() + ".jpg"});
            return c;
        }
        @Override public String getType(Uri u) { return "image/jpeg"; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pickedImageOpensPresentationAndCancelCloses() {
        // Registers Media for the authority media, so the picked content Uri is answered here.
        Robolectric.setupContentProvider(Media.class, "media");
        ActivityController<Activity_Gallery> c = Robolectric.buildActivity(Activity_Gallery.class).setup();
        Activity_Gallery a = c.get();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // The result arrives between pause and resume, the same order as a return from the picker.
        c.pause();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        c.resume();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_Presen.class.getName(), next.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/7.jpg", next.getStringExtra("IntentTagPath"));
        assertFalse(a.isFinishing());

        // back from the presentation screen: the picker again, then cancel closes
        c.pause().resume();
        pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void deliveredImageShownWhenAutoDisplayOn() throws Exception {
        Projectors.reset();
        StandInProjector pj = Projectors.on("PJ1", "127.0.0.2", 1280, 800);
        assertTrue(Projectors.connect("127.0.0.2"));
        // Auto display of delivered images is turned on before the activity starts.
        PrefUtils.write(RuntimeEnvironment.getApplication(), "TagAutoDisplayDelivery", "1");
        ActivityController<Activity_Gallery> c = Robolectric.buildActivity(Activity_Gallery.class).setup();
        Activity_Gallery a = c.get();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        c.pause();
        // The delivery arrives while the activity is paused with the picker open; idling lets its
        // callbacks reach the activity.
        File delivered = pj.deliverImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        ShadowLooper.idleMainLooper();
        // Cancelling the picker now opens the delivered file, and the activity still finishes.
        shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_Presen.class.getName(), next.getComponent().getClassName());
        assertEquals(delivered.getAbsolutePath(), next.getStringExtra("IntentTagPath"));
        assertTrue(a.isFinishing());
        // Resets Pj and switches every projector off, so this connection does not carry over into
        // other tests.
        Projectors.reset();
    }
}
