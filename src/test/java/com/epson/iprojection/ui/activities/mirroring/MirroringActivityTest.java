package com.epson.iprojection.ui.activities.mirroring;

import static com.epson.iprojection.service.mirroring.MirroringRig.A;
import static com.epson.iprojection.service.mirroring.MirroringRig.B;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import com.epson.iprojection.R;
import com.epson.iprojection.common.utils.PrefUtils;
import com.epson.iprojection.service.mirroring.MirroringRig;
import com.epson.iprojection.service.mirroring.MirroringService;
import com.epson.iprojection.service.mirroring.state.SearchingState;
import com.epson.iprojection.testutil.Projectors;
import com.epson.iprojection.ui.activities.moderator.MultiProjectionDisplaySettings;
import com.epson.iprojection.ui.common.singleton.LinkageDataInfoStacker;
import com.epson.iprojection.ui.engine_wrapper.Pj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowProcess;

import standin.projector.ProjectorNetwork;
import standin.projector.StandInProjector;

@RunWith(RobolectricTestRunner.class)
public class MirroringActivityTest {
    @Test
    public void startMirroringHandsTheSetupToTheServiceAndGoesHome() throws Exception {
        MirroringRig rig = new MirroringRig();
        StandInProjector pj = Projectors.on("PJ1", A, 1280, 800);
        MirroringActivity activity = rig.mirror().get();

        // Status 2 after a successful start is compared with the status 1 asserted in the later
        // tests, after the service has been finished.
        assertEquals(2, rig.status());
        assertTrue(pj.isConnected());
        assertNotNull(rig.projection.callback); // capture started
        assertNotNull(shadowOf(rig.service).getLastForegroundNotification());
        // The screen leaves for the home screen and its own process is killed, so the capture
        // callback and foreground notification asserted above must already belong to the service.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void reopenedWhileMirroringFinishesTheServiceAndReconnectsAsModerator() throws Exception {
        MirroringRig rig = new MirroringRig();
        // The moderator password, MPP control mode, screen lock, thumb setting and Wi-Fi-changed
        // flag are all set before the first open, so the second open can be checked for restoring
        // each of them.
        StandInProjector pj = Projectors.on("PJ1", A, 1280, 800).setModeratorPassword("pw");
        Projectors.connect(A);
        Pj.getIns().setMppControlMode(1, "pw".getBytes());
        Pj.getIns().setMppScreenLock(true);
        Pj.getIns().setIsWifiChanged(true);
        MultiProjectionDisplaySettings.setThumb(true);
        Intent capture = CaptureIntentHolder.INSTANCE.getCaptureIntent();
        rig.open();
        // the app's process has gone home and ended
        Pj.getIns().initialize(rig.app);
        MultiProjectionDisplaySettings.setThumb(false);
        CaptureIntentHolder.INSTANCE.setCaptureIntent(null);

        ActivityController<MirroringActivity> c = rig.open();
        // On the second open the screen finishes, stops and unbinds exactly one service
        // connection, and puts back the very same capture intent object, the flags and a
        // moderator-controlled, screen-locked connection.
        assertTrue(c.get().isFinishing());
        assertEquals(1, rig.status());
        assertEquals(MirroringService.class.getName(), shadowOf(rig.app).getNextStoppedService().getComponent().getClassName());
        assertEquals(1, shadowOf(rig.app).getUnboundServiceConnections().size());
        assertSame(capture, CaptureIntentHolder.INSTANCE.getCaptureIntent());
        assertTrue(MultiProjectionDisplaySettings.isThumb() && Pj.getIns().isWifiChanged());
        assertTrue(pj.isConnected() && pj.isModeratorControlled() && pj.isScreenLocked());
    }

    @Test
    public void restartedBeforeMirroringFinishesTheServiceToo() throws Exception {
        MirroringRig rig = new MirroringRig();
        StandInProjector pj = Projectors.on("PJ1", A, 1280, 800);
        Projectors.connect(A);
        // The activity is stopped right after start and then restarted before any mirroring has
        // begun, which must still finish the service and keep the projector connected.
        ActivityController<MirroringActivity> c = Robolectric.buildActivity(MirroringActivity.class).create().start().stop();
        c.restart();
        MirroringRig.idle();
        assertTrue(c.get().isFinishing());
        assertEquals(1, rig.status());
        assertTrue(pj.isConnected());
    }

    @Test
    public void failuresShowTheirDialogAndOkClosesTheScreen() throws Exception {
        MirroringRig rig = new MirroringRig();
        // With no projector connected, the screen finishes at once and shows no dialog.
        assertTrue("not connected", rig.open().get().isFinishing());

        // a listed projector does not answer the service's search
        rig = new MirroringRig();
        Projectors.on("PJ1", A, 1280, 800);
        Projectors.on("PJ2", B, 1280, 800);
        Projectors.connect(A, B);
        // The network with id 7 is stored as the linkage network, so the failure path below can be
        // checked for leaving no network bound to the process.
        Network network = ShadowNetwork.newInstance(7);
        LinkageDataInfoStacker.getIns().setNetwork(network);
        ActivityController<MirroringActivity> c = Robolectric.buildActivity(MirroringActivity.class).create();
        // B is switched off after create but before pending work runs, so only A answers the
        // service's search.
        ProjectorNetwork.switchOff(B);
        MirroringRig.idle();
        // After the failed search the process has no bound network, Pj is disconnected, and the
        // plain reconnect-failed message appears.
        assertNull(rig.app.getSystemService(ConnectivityManager.class).getBoundNetworkForProcess());
        assertFalse(Pj.getIns().isConnected());
        closeDialog(c, R.string.MI_ReconnectFailed);

        // the projector refuses the service's connection; an NP one with moderator mode on
        PrefUtils.write(rig.app, "TagModeratorMode", "1");
        // np=false keeps MPP support and expects MI_ReconnectFailed; np=true drops MPP and expects
        // MI_ReconnectFailedOnNP.
        for (boolean np : new boolean[]{false, true}) {
            rig = new MirroringRig();
            StandInProjector pj = Projectors.on("PJ1", A, 1280, 800).setSupportsMpp(!np);
            Projectors.connect(A);
            c = Robolectric.buildActivity(MirroringActivity.class).create();
            while (!(Pj.getIns().getOnConnectListener() instanceof SearchingState)) shadowOf(Looper.getMainLooper()).runOneTask();
            // after the search has answered, before the connection
            new Handler(Looper.getMainLooper()).post(() -> pj.setSupportsConnectionIdentifier(false));
            MirroringRig.idle();
            closeDialog(c, np ? R.string.MI_ReconnectFailedOnNP : R.string.MI_ReconnectFailed);
        }
    }

    /**
     * Checks that the latest AlertDialog shows the given string and that the screen stays open
     * until the positive button is pressed. After the press and an idle, the screen is finishing
     * and MirroringService is the next stopped service.
     */
    static void closeDialog(ActivityController<MirroringActivity> c, int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(c.get().getString(message), shadowOf(dialog).getMessage().toString());
        assertFalse(c.get().isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MirroringRig.idle();
        assertTrue(c.get().isFinishing());
        assertEquals(MirroringService.class.getName(), shadowOf(c.get()).getNextStoppedService().getComponent().getClassName());
    }
}
