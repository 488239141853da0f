package com.epson.iprojection.testutil;

import com.epson.iprojection.engine.common.D_PjInfo;
import com.epson.iprojection.ui.engine_wrapper.ConnectPjInfo;
import com.epson.iprojection.ui.engine_wrapper.Pj;
import com.epson.iprojection.ui.engine_wrapper.interfaces.IPjManualSearchResultListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.projector.ProjectorNetwork;
import standin.projector.StandInProjector;

/** Test helper: stand-in projectors, and Pj connected to them. */
public final class Projectors {
    /** Switches a projector on; chain its set* flag setters on the result. */
    public static StandInProjector on(String name, String address, int width, int height) {
        return ProjectorNetwork.switchOn(name, address, width, height);
    }

    /** Fresh Pj (not connected, no listener), every projector off. */
    public static void reset() {
        Pj.getIns().initialize(RuntimeEnvironment.getApplication());
        ProjectorNetwork.switchAllOff();
    }

    /**
     * Searches the addresses; if all answer, connects Pj with MirroringUtils.connect's keywords.
     * Idles the main looper; the current listener gets the callbacks. Returns Pj.isConnected().
     */
    public static boolean connect(String... addresses) {
        Pj pj = Pj.getIns();
        List<ConnectPjInfo> list = new ArrayList<>();
        pj.setupPjFinder(null);
        pj.manualSearch(new IPjManualSearchResultListener() {
            public void onFindSearchPj(D_PjInfo inf, boolean bAllEnd) {
                ConnectPjInfo cpi = new ConnectPjInfo(inf, false);
                cpi.keyword = inf.isSupportConnectionIdentifier ? "QUICKCON" : "2270";
                list.add(cpi);
            }

            public void onEndSearchPj() {
            }
        }, Arrays.asList(addresses), true);
        ShadowLooper.idleMainLooper();
        if (list.size() < addresses.length) {
            return false;
        }
        pj.connect(list, true);
        ShadowLooper.idleMainLooper();
        return pj.isConnected();
    }
}
