/*
 * Covers BMapManager's life cycle under Robolectric: init starts the engine, registers one
 * broadcast receiver and message handlers, and destroy undoes all three; it also checks the
 * network receiver's effect on SysInfo and the format of CommonParam.
 */
package com.baidu.lbsapi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.baidu.android.bbalbs.common.util.CommonParam;
import com.baidu.pplatform.comapi.EngineManager;
import com.baidu.pplatform.comapi.util.SysInfo;
import com.baidu.pplatform.comjni.engine.MessageProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class BMapManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> states = new ArrayList<Integer>();

    @Test
    public void initRunsTheEngineAndDestroyTearsItDown() {
        BMapManager manager = new BMapManager(app);
        assertTrue(manager.init(states::add));
        // The listener must be called exactly once during init, with 300.
        assertEquals(Collections.singletonList(300), states);
        assertTrue(EngineManager.initialized);
        assertEquals(1, shadowOf(app).getRegisteredReceivers().size());
        // Dispatching id 2010 must queue a message, proving a handler is registered; idle() then
        // runs it so the queue is empty again.
        MessageProxy.dispatchMessage(2010, 1, 2);
        assertFalse(shadowOf(getMainLooper()).isIdle());
        shadowOf(getMainLooper()).idle();
        // stop must report success while the engine runs.
        assertTrue(manager.stop());

        manager.destroy();
        assertFalse(EngineManager.initialized);
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
        // After destroy neither id reaches a handler, so nothing is queued.
        MessageProxy.dispatchMessage(2000, 1, 2);
        MessageProxy.dispatchMessage(2010, 1, 2);
        assertTrue(shadowOf(getMainLooper()).isIdle());
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAContextThatIsNoApplication() {
        // Only the Application itself is accepted; even a wrapper around it is rejected.
        new BMapManager(new ContextWrapper(app));
    }

    @Test
    public void broadcastsStoreMacAndNetworkOnlyOnceTheEngineRuns() {
        connect("02:00:00:00:00:03", ConnectivityManager.TYPE_WIFI);
        // Calling the receiver directly before any engine runs must leave the stored MAC
        // unchanged.
        new NetworkListener().onReceive(app, new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        assertNotEquals("02:00:00:00:00:03", SysInfo.getWifiMac());

        BMapManager manager = new BMapManager(app);
        manager.init(states::add);
        // init itself records the current MAC and network type, without waiting for a broadcast.
        assertEquals("02:00:00:00:00:03", SysInfo.getWifiMac());
        assertEquals(ConnectivityManager.TYPE_WIFI, SysInfo.networkType);

        connect("02:00:00:00:00:04", ConnectivityManager.TYPE_MOBILE);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Robolectric delivers the broadcast through the receiver init registered, on the main
        // looper, so the looper must be idled first.
        shadowOf(getMainLooper()).idle();
        assertEquals("02:00:00:00:00:04", SysInfo.getWifiMac());
        assertEquals(ConnectivityManager.TYPE_MOBILE, SysInfo.networkType);
        manager.destroy();
    }

    @Test
    public void commonParamIsDeviceIdAndReversedImei() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setImei("860123");
        // The expected value is ANDROID_ID, a bar, then the IMEI reversed: 860123 becomes 321068;
        // with no IMEI the second part is 0.
        assertEquals("a1b2|321068", CommonParam.buildCommonParam(app));
        shadowOf(telephony).setImei(null);
        assertEquals("a1b2|0", CommonParam.buildCommonParam(app));
    }

    /**
     * Fakes a connected active network of the given type and a Wi-Fi connection reporting the
     * given MAC.
     */
    private void connect(String mac, int type) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress(mac);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED));
    }
}
