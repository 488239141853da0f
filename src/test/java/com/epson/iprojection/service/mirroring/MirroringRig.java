/*
 * Test fixture that puts MirroringActivity in a Robolectric environment with the parts the host
 * would supply: a MirroringService bound through the shadow application and a capture intent
 * carrying a media projection. The constructor resets Pj and the projectors, so each new rig
 * starts disconnected. open and mirror then start the activity and idle the main looper so that
 * queued work runs. Projection records the callback the system side registers, so a test can fire
 * onStop later.
 */
package com.epson.iprojection.service.mirroring;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;

import com.epson.iprojection.testutil.Projectors;
import com.epson.iprojection.ui.activities.mirroring.CaptureIntentHolder;
import com.epson.iprojection.ui.activities.mirroring.MirroringActivity;
import com.epson.iprojection.ui.common.singleton.LinkageDataInfoStacker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** MirroringActivity with the host's part: the bound MirroringService and the consent result. */
public final class MirroringRig {
    /**
     * Two loopback addresses; mirror uses only A.
     */
    public static final String A = "127.0.0.2", B = "127.0.0.3";
    public final Application app = RuntimeEnvironment.getApplication();
    public final Projection projection = new Projection();
    /**
     * One service is created per rig, and its binder is returned for every bind, so the activity
     * and status() reach the same instance.
     */
    public final MirroringService service = Robolectric.buildService(MirroringService.class).create().get();

    /** The projection the consent screen hands back; keeps the system's callback. */
    public static class Projection extends IMediaProjection.Default {
        public IMediaProjectionCallback callback;

        @Override
        public void start(IMediaProjectionCallback cb) {
            callback = cb;
        }
    }

    public MirroringRig() {
        Projectors.reset();
        LinkageDataInfoStacker.getIns().setNetwork(null);
        Bundle extras = new Bundle();
        Binder binder = new Binder();
        // Attaching the interface under its descriptor makes queryLocalInterface return projection
        // itself, so the code under test gets this object with no IPC.
        binder.attachInterface(projection, "android.media.projection.IMediaProjection");
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, binder);
        // The capture intent is stored before the activity starts, so code reading
        // CaptureIntentHolder finds a projection binder under EXTRA_MEDIA_PROJECTION.
        CaptureIntentHolder.INSTANCE.setCaptureIntent(new Intent().putExtras(extras));
        Intent intent = new Intent(app, MirroringService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MirroringService.class), service.onBind(intent));
    }

    /** Starts MirroringActivity and runs everything that follows. */
    public ActivityController<MirroringActivity> open() {
        ActivityController<MirroringActivity> c = Robolectric.buildActivity(MirroringActivity.class).create();
        idle();
        return c;
    }

    public int status() throws Exception {
        // Binding with null returns the same service binder; status is read through the AIDL stub,
        // as a client would read it.
        return IMirroringService.Stub.asInterface(service.onBind(null)).getStatus();
    }

    public static void idle() {
        // Two seconds of simulated time runs the posted and delayed main-thread tasks due in that
        // window; anything scheduled later stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Connects Pj to the projector at A and starts mirroring. */
    public ActivityController<MirroringActivity> mirror() {
        // Throws at once if connecting to A fails, so a test never tries to mirror while
        // disconnected.
        if (!Projectors.connect(A)) throw new AssertionError("not connected");
        return open();
    }
}
