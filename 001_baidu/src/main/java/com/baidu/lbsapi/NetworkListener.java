/*
 * Reacts to connectivity and Wi-Fi state broadcasts only once the engine is initialized. It stores
 * a changed Wi-Fi MAC in SysInfo and refreshes NetworkUtil's network state. BMapManager registers
 * it and also calls syncStoredValue directly after start.
 */
package com.baidu.lbsapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.pplatform.comapi.EngineManager;
import com.baidu.pplatform.comapi.util.NetworkUtil;
import com.baidu.pplatform.comapi.util.SysInfo;

/**
 * 网络连接监听类
 */
public class NetworkListener extends BroadcastReceiver {

    public static final String TAG = NetworkListener.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!EngineManager.initialized) {
            return;
        }

        syncStoredValue(context);

        NetworkUtil.updateNetworkState(context);
    }

    /**
     * 当前值有变动时同步保存
     *
     * @param context
     */
    public void syncStoredValue(Context context) {
        if (!EngineManager.initialized) {
            return;
        }

        String wifiMac = NetworkUtil.getWifiMac(context);
        // equals is called on the stored value, so a null MAC from NetworkUtil counts as a change
        // and is stored.
        if (!SysInfo.getWifiMac().equals(wifiMac)) {
            SysInfo.setWifiMac(wifiMac);
        }
    }
}
