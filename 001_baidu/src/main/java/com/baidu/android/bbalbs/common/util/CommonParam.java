/*
 * Builds a parameter string of the device ID and the IMEI, with the IMEI reversed character by
 * character, joined by a pipe.
 */
package com.baidu.android.bbalbs.common.util;

import android.content.Context;
import android.text.TextUtils;

public class CommonParam {
  private static final String TAG = CommonParam.class.getSimpleName();

  /**
   * 拼装参数，格式为 设备ID|倒序的IMEI，IMEI为空时以"0"代替。
   */
  public static String buildCommonParam(Context context) {
    String deviceId = getDeviceId(context);
    String imei = DeviceId.getImei(context);
    if (TextUtils.isEmpty(imei)) {
      imei = "0";
    }
    // Reversal example: an IMEI "12345" becomes "54321", while the fallback "0" stays "0".
    imei = new StringBuffer(imei).reverse().toString();
    // String.valueOf turns a null device ID into the text "null", giving for example "null|0".
    StringBuilder builder = new StringBuilder(String.valueOf(deviceId));
    builder.append("|").append(imei);
    return builder.toString();
  }

  private static String getDeviceId(Context context) {
    return DeviceId.getDeviceId(context);
  }
}
