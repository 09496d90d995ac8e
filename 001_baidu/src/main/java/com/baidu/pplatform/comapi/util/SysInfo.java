/*
 * Static values shared across the process: uid and token start null, the Wi-Fi MAC starts empty
 * and the network type -1 until set.
 */
package com.baidu.pplatform.comapi.util;

/**
 * 系统信息：验证结果、Wi-Fi MAC和网络状态
 */
public class SysInfo {
    public static String uid = null;
    public static String token = null;
    private static String wifiMac = "";
    /**
     * 当前网络类型（ConnectivityManager.TYPE_*），无连接为-1
     */
    public static int networkType = -1;

    public static String getWifiMac() {
        return wifiMac;
    }

    public static void setWifiMac(String mac) {
        wifiMac = mac;
    }
}
