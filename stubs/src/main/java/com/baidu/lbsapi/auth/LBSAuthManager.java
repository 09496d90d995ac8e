// Stand-in for the location-service auth library, which asks a licence server for the app's key.
// No licence server can be had here, so it always refuses: a non-zero status with a message.
package com.baidu.lbsapi.auth;

import android.content.Context;

import java.util.Map;

public class LBSAuthManager {

    public LBSAuthManager(Context context) {
    }

    public void authenticate(boolean forced, String serviceName, Map<String, String> params,
            LBSAuthManagerListener listener) {
        listener.onAuthResult(1, "key refused for " + serviceName + ": no licence server");
    }
}
