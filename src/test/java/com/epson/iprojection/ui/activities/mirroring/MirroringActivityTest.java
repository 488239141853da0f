package com.epson.iprojection.ui.activities.mirroring;

import static com.epson.iprojection.service.mirroring.MirroringRig.A;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.epson.iprojection.service.mirroring.MirroringRig;
import com.epson.iprojection.testutil.Projectors;
import com.epson.iprojection.ui.engine_wrapper.Pj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import standin.projector.StandInProjector;

@RunWith(RobolectricTestRunner.class)
public class MirroringActivityTest {
    @Test
    public void startMirroringHandsTheSetupToTheServiceAndGoesHome() throws Exception {
        MirroringRig rig = new MirroringRig();
        StandInProjector pj = Projectors.on("PJ1", A, 1280, 800);
        MirroringActivity activity = rig.mirror().get();

        assertEquals(2, rig.status());
        assertTrue(pj.isConnected());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
