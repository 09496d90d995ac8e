package com.baidu.lbsapi;

/**
 * 通用回调监听器
 */
public interface MKGeneralListener {
    /**
     * 权限验证结果，0为通过，其他为失败（300）
     */
    void onGetPermissionState(int state);
}
