/*
 * Reads the Wi-Fi MAC address and the active network type; the type goes straight into
 * SysInfo.networkType.
 */
package com.baidu.pplatform.comapi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil {

    /**
     * @return Wi-Fi的MAC地址，读不到时为""
     */
    public static String getWifiMac(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // A null WifiManager raises NullPointerException here, which the catch turns into the
            // empty result, as with a missing permission.
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            // 无权限或无Wi-Fi服务
        }
        return "";
    }

    /**
     * 读取当前连接，记录其类型到SysInfo
     */
    public static void updateNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Stores -1 with no active network or one not yet connected, otherwise its type, such as
        // ConnectivityManager.TYPE_WIFI.
        SysInfo.networkType = info != null && info.isConnected() ? info.getType() : -1;
    }
}
