/*
 * Reads two device identifiers: the IMEI through TelephonyManager, or null when it can't be read,
 * and the ANDROID_ID setting through the content resolver, which is null when the setting is
 * absent.
 */
package com.baidu.android.bbalbs.common.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceId {

    /**
     * @return IMEI，读不到时（如无权限）为null
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getImei();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
