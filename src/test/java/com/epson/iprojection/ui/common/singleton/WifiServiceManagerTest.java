/*
 * Tests WifiServiceManager against a real WifiService instance that Robolectric binds in place of
 * the system's. The changed helper asks the manager to switch to "PJ-ROOM", idles the main looper
 * so the bind and network request complete, and returns the single registered NetworkCallback.
 * Tests then invoke that callback as the system would. Listener results collect in got, and
 * restoreWifi is called at the end of each test. assertRestored checks that the request is
 * released and the service is stopped and unbound; the listener is unregistered after every test.
 */
package com.epson.iprojection.ui.common.singleton;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.os.Looper;

import com.epson.iprojection.R;
import com.epson.iprojection.service.wifi.IWifiService;
import com.epson.iprojection.service.wifi.IWifiServiceCallback;
import com.epson.iprojection.service.wifi.WifiService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiServiceManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    /**
     * A ShadowNetwork with id 7, passed to the callbacks and bound to the process.
     */
    private final Network net = ShadowNetwork.newInstance(7);
    private final List<Object> got = new ArrayList<>();
    private WifiService service;
    private final IWifiChangedListener listener = new IWifiChangedListener() {
        // A success is recorded as the network only when it arrives on the main looper; otherwise
        // the "off main" marker makes a wrong thread show up in the assertion.
        public void onSucceeded(Network n) { got.add(Looper.myLooper() == Looper.getMainLooper() ? n : "off main"); }
        public void onFailed() { got.add("failed"); }
    };

    @Before
    public void bindable() {
        service = Robolectric.buildService(WifiService.class).create().get();
        Intent intent = new Intent(app, WifiService.class);
        // Makes any bind to WifiService return this instance's binder, so the manager's
        // bindService reaches the created service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, WifiService.class), service.onBind(intent));
    }

    @After
    public void unregister() { WifiServiceManager.INSTANCE.unregisterListener(listener); }

    private ConnectivityManager.NetworkCallback changed(String password) {
        WifiServiceManager.INSTANCE.changeWifi(app, "PJ-ROOM", password, listener);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one network request must be outstanding after the change.
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        return shadowOf(cm).getNetworkCallbacks().iterator().next();
    }

    private void assertRestored() {
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
        assertEquals(WifiService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Exactly one service connection must have been unbound, and WifiService must be the next
        // stopped service.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void changeWifiHandsNetworkOnMainThread() throws Exception {
        ConnectivityManager.NetworkCallback cb = changed("secret12");
        // The foreground notification shows MI_ChangingWifi as its title and statusbar_icon as its
        // small icon.
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.MI_ChangingWifi), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.statusbar_icon, n.getSmallIcon().getResId());
        // the system answers on its own thread
        Thread system = new Thread(() -> cb.onAvailable(net));
        system.start();
        system.join();
        // Nothing is delivered while the main looper is held; after idling, the network arrives
        // exactly once, so the result hops to the main thread.
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(net), got);
        WifiServiceManager.INSTANCE.restoreWifi(app);
    }

    @Test
    public void restoreReleasesRequestAndClearsNetwork() {
        // An empty password takes the same request path.
        changed("");
        // The process is bound and the network stored first, so the test can check that restore
        // clears both.
        cm.bindProcessToNetwork(net);
        LinkageDataInfoStacker.getIns().setNetwork(net);
        WifiServiceManager.INSTANCE.restoreWifi(app);
        assertRestored();
        assertNull(cm.getBoundNetworkForProcess());
        assertNull(LinkageDataInfoStacker.getIns().getNetwork());
    }

    /**
     * Records each result pushed through the service's AIDL callback interface.
     */
    static class Client extends IWifiServiceCallback.Stub {
        final List<String> got = new ArrayList<>();
        public void onSucceeded(Bundle bundle) { got.add("ok"); }
        public void onFailed() { got.add("failed"); }
    }

    @Test
    public void clientAddedOnBinderThreadWhileResultGoesOutKeepsOthersTold() throws Exception {
        ConnectivityManager.NetworkCallback cb = changed("secret12");
        IWifiService s = IWifiService.Stub.asInterface(service.onBind(null));
        Client late = new Client(), other = new Client();
        // first registers late from a separate thread and waits for it while the service is still
        // delivering the success, so the registration overlaps delivery.
        Client first = new Client() {
            @Override
            public void onSucceeded(Bundle bundle) {
                Thread binder = new Thread(() -> { try { s.addCallback(late); } catch (Exception e) { throw new AssertionError(e); } });
                binder.start();
                try { binder.join(); } catch (InterruptedException e) { throw new AssertionError(e); }
            }
        };
        s.addCallback(first);
        s.addCallback(other);
        try {
            cb.onAvailable(net);
            // other must still get exactly one "ok", even though the list changed during delivery.
            assertEquals(List.of("ok"), other.got);
        } finally {
            // Done in finally so a failed assertion still removes all three callbacks and restores
            // Wi-Fi.
            for (Client c : List.of(first, other, late)) s.removeCallback(c);
            WifiServiceManager.INSTANCE.restoreWifi(app);
        }
    }

    @Test
    public void lostAndUnavailableReportFailure() {
        ConnectivityManager.NetworkCallback cb = changed("secret12");
        // onLost and onUnavailable each produce one failure, and both are delivered only after the
        // main looper idles.
        cb.onLost(net);
        cb.onUnavailable();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failed", "failed"), got);
        WifiServiceManager.INSTANCE.restoreWifi(app);
    }

    @Test
    public void restoreWhileBindingRunsOnceConnected() throws Exception {
        // the service process still holds the request made before this app process started
        IWifiService.Stub.asInterface(service.onBind(null)).changeWifi("PJ-ROOM", "");
        // Reports a running process named com.epson.iprojection:wifiservice with pid 2.
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo("com.epson.iprojection:wifiservice", 2, null);
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(p));
        WifiServiceManager.INSTANCE.restoreWifi(app);
        // Right after restoreWifi the request is still registered, because restore cannot act
        // until the binding completes on the main looper.
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        shadowOf(Looper.getMainLooper()).idle();
        assertRestored();
    }
}
