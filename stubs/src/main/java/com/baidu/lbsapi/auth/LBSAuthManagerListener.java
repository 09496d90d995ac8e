// Stand-in: part of the location-service auth library, which can't be had here (see LBSAuthManager).
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {
    void onAuthResult(int status, String msg);
}
