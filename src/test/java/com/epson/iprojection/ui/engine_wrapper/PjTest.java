package com.epson.iprojection.ui.engine_wrapper;

import com.epson.iprojection.common.utils.NetUtils;
import com.epson.iprojection.engine.common.D_PjInfo;
import com.epson.iprojection.service.mirroring.MirroringSetupInfo;
import com.epson.iprojection.testutil.Projectors;
import com.epson.iprojection.ui.activities.mirroring.MirroringUtils;
import com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener;
import com.epson.iprojection.ui.engine_wrapper.interfaces.IPjManualSearchResultListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import standin.projector.ProjectorNetwork;
import standin.projector.StandInProjector;

import static com.epson.iprojection.testutil.Projectors.on;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class PjTest {
    private static final String A = "127.0.0.2", B = "127.0.0.3";
    private final List<String> calls = new ArrayList<>();
    private final Pj pj = Pj.getIns();

    @Before
    public void setUp() {
        Projectors.reset();
    }

    // records "name[args]"; stops the search on bAllEnd as the states do
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        // Records the method name plus the argument list, with each D_PjInfo shown by its PrjName:
        // onFindSearchPj(infoA, false) becomes "onFindSearchPj[A, false]", and a call without
        // arguments, where a is null, becomes "onEndSearchPj[]".
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            List<Object> args = new ArrayList<>();
            for (Object o : a == null ? new Object[0] : a) {
                args.add(o instanceof D_PjInfo ? ((D_PjInfo) o).PrjName : o);
            }
            calls.add(m.getName() + args);
            // Any argument equal to true stops the search, not only the end flag, so
            // onChangedScreenLockByMe(true) in the moderator test calls stopSearch too.
            if (args.contains(true)) {
                pj.stopSearch();
            }
            return null;
        });
    }

    private void connect(IOnConnectListener l, boolean identifier2, String... ips) {
        ArrayList<D_PjInfo> list = new ArrayList<>();
        for (String ip : ips) {
            D_PjInfo info = new D_PjInfo();
            info.IPAddr = NetUtils.cvtIPAddr(ip);
            // The first address is always marked as taking the connection identifier and the rest
            // only if identifier2 is set: connect(l, true, A, B) marks both, while connect(l,
            // false, A, B) marks A only.
            info.isSupportConnectionIdentifier = list.isEmpty() || identifier2;
            list.add(info);
        }
        MirroringUtils.Companion.connect(pj, l, list, false);
        idleMainLooper();
    }

    @Test
    public void searchAnswersOnlyListedProjectorsAndEndsOnce() {
        on("A", A, 1920, 1080);
        on("B", B, 1280, 800);
        on("C", "127.0.0.4", 1280, 800);
        IPjManualSearchResultListener l = recorder(IPjManualSearchResultListener.class);
        pj.setupPjFinder(null);
        // C is on but not listed, so only A and B may answer, in list order; the true on B's call
        // makes the recorder stop the search, after which exactly one onEndSearchPj is expected.
        pj.manualSearch(l, asList(A, B), true);
        assertTrue(calls.isEmpty());
        idleMainLooper();
        assertEquals(asList("onFindSearchPj[A, false]", "onFindSearchPj[B, true]", "onEndSearchPj[]"), calls);

        calls.clear();
        pj.manualSearch(l, asList("127.0.0.9", A), true);
        idleMainLooper();
        assertEquals(asList("onFindSearchPj[A, false]", "onEndSearchPj[]"), calls);
    }

    @Test
    public void connectNeedsTheKeywordEachProjectorAccepts() {
        StandInProjector a = on("A", A, 1920, 1080);
        StandInProjector np = on("NP", B, 1024, 768).setSupportsConnectionIdentifier(false);
        IOnConnectListener l = recorder(IOnConnectListener.class);
        connect(l, true, A, B); // NP wrongly said to take "QUICKCON"
        connect(l, true, A, "127.0.0.9");
        // The second failure carries id 0, which no projector has, because ProjectorNetwork
        // numbers projectors from 1 and none answers at 127.0.0.9.
        assertEquals(asList("onConnectFail[" + np.getId() + ", KeywordRejected]", "onConnectFail[0, NoResponse]"), calls);
        // A accepted its keyword but is expected to stay disconnected once its group failed.
        assertFalse(pj.isConnected() || a.isConnected());

        calls.clear();
        connect(l, false, A, B);
        assertEquals(asList("onConnectSucceed[]"), calls);
        assertTrue(pj.isConnected() && a.isConnected() && np.isConnected());
        assertEquals(2, pj.getNowConnectingPJList().size());
        // The expected height is A's 1080, not NP's 768, so it follows the first projector in the
        // list.
        assertEquals(1080, pj.getPjResHeight());
    }

    @Test
    public void moderatorNeedsTheProjectorsPassword() {
        StandInProjector a = on("A", A, 1920, 1080).setModeratorPassword("1234");
        assertTrue(Projectors.connect(A));
        pj.setOnConnectListener(recorder(IOnConnectListener.class));
        // requestModerator compares these bytes with the UTF-8 bytes of "1234" and refuses, and
        // setScreenLock refuses anyone who is not moderator, so no callback is expected.
        pj.setMppControlMode(1, "9999".getBytes());
        pj.setMppScreenLock(true);
        idleMainLooper();
        assertTrue(calls.isEmpty());
        assertFalse(pj.isModerator() || pj.isSetMppScreenLock() || a.isModeratorControlled());

        pj.setMppControlMode(1, "1234".getBytes());
        pj.setMppScreenLock(true);
        idleMainLooper();
        assertEquals(asList("onChangeMPPControlMode[ModeratorAdmin]", "onChangedScreenLockByMe[true]"), calls);
        assertTrue(a.isScreenLocked());
        MirroringSetupInfo info = MirroringSetupInfo.Companion.create(null);
        assertTrue(info.isModerator() && info.isScreenLock());
        assertArrayEquals("1234".getBytes(), info.getModeratorPassword());
        assertEquals(asList(A), info.getIpList());
    }

    @Test
    public void disconnectByUserAndByProjector() {
        StandInProjector a = on("A", A, 1920, 1080);
        StandInProjector b = on("B", B, 1280, 800);
        assertTrue(Projectors.connect(A, B));
        pj.setOnConnectListener(recorder(IOnConnectListener.class));
        // A single onDisconnect for the whole group is expected, carrying a's id, with no
        // projector left connected.
        pj.disconnect(DisconReason.TemporaryForMirroring, true);
        idleMainLooper();
        assertEquals(asList("onDisconnect[" + a.getId() + ", Temporary]"), calls);
        assertFalse(pj.isConnected() || a.isConnected() || b.isConnected());
        assertNull(MirroringSetupInfo.Companion.create(null));

        assertTrue(Projectors.connect(A, B));
        calls.clear();
        // switchOff makes the projector release its client and report onProjectorLost; switching B
        // off first leaves A connected, hence onDisconnectOne for B, then onDisconnect when A
        // goes.
        ProjectorNetwork.switchOff(B);
        ProjectorNetwork.switchOff(A);
        idleMainLooper();
        assertEquals(asList("onDisconnectOne[" + b.getId() + ", ByProjector]", "onDisconnect[" + a.getId() + ", ByProjector]"), calls);
        assertFalse(pj.isConnected());
    }
}
