/*
 * Checks that one start and one end mobile-screen event, sent the way mirroring does, each add one
 * hit to the Analytics singleton's tracker. The two hits carry the expected action labels, a
 * whole-second duration label and the same client id.
 */
package com.epson.iprojection.ui.common.analytics;

import static org.junit.Assert.*;

import com.epson.iprojection.ui.common.analytics.enums.eEventType;
import com.epson.iprojection.ui.common.analytics.enums.eMobileScreenEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Test
    public void mobileScreenStartAndEndReachTracker() throws Exception {
        // as Mirroring does at capture start and stop
        int before = Analytics.getIns()._tracker.getSentHits().size();
        Analytics.getIns().setMobileScreenEvent(eMobileScreenEvent.startDisplay);
        Analytics.getIns().sendEvent(eEventType.mobileScreen);
        // Waiting one second makes the elapsed time at least 1, which the end label must show as a
        // positive number with no leading zero before "秒".
        Thread.sleep(1000);
        Analytics.getIns().setMobileScreenEvent(eMobileScreenEvent.endDisplay);
        Analytics.getIns().sendEvent(eEventType.mobileScreen);

        List<Map<String, String>> hits = Analytics.getIns()._tracker.getSentHits();
        assertEquals(before + 2, hits.size());
        Map<String, String> start = hits.get(before), end = hits.get(before + 1);
        assertEquals("端末の画面表示開始", start.get("&ea"));
        assertEquals("端末の画面表示終了", end.get("&ea"));
        assertTrue(end.get("&el"), end.get("&el").matches("[1-9][0-9]*秒"));
        String cid = start.get("&cid");
        // The client id is "EP-" followed by 40 lowercase letters or digits, and it is identical
        // in both hits.
        assertTrue(cid, cid.matches("EP-[0-9a-z]{40}"));
        assertEquals(cid, end.get("&cid"));
    }
}
