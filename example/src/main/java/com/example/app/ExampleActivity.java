/*
 * Starts the map engine with the application, prints the permission state and device parameter,
 * initialises navigation in the files folder without a TTS callback, plans a fixed route once
 * navigation is ready, and destroys the map manager with the activity.
 */
package com.example.app;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.android.bbalbs.common.util.CommonParam;
import com.baidu.lbsapi.BMapManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.base.BaiduNaviSDKProxy;

import java.util.Arrays;

/**
 * Starts the engine, prints the device parameter, starts navigation and plans a route.
 */
public class ExampleActivity extends Activity {
    /** The navigation engine's resource folder, under the files folder. */
    public static final String NAVI_FOLDER = "navi";

    private BMapManager mapManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BMapManager rejects any context but the Application itself, so this activity cannot be
        // passed.
        mapManager = new BMapManager(getApplication());
        mapManager.init(state -> System.out.println("permission state: " + state));
        System.out.println("device parameter: " + CommonParam.buildCommonParam(this));

        // Passes no TTS callback, so the proxy answers TTS calls with 0.
        BaiduNaviManager.getInstance().init(this, getFilesDir().getPath(), NAVI_FOLDER,
                new BaiduNaviManager.NaviInitListener() {
                    public void onAuthResult(int status, String msg) {
                        System.out.println("onAuthResult: " + status + " " + msg);
                    }

                    public void initStart() {
                        System.out.println("initStart");
                    }

                    public void initSuccess() {
                        System.out.println("initSuccess");
                        // Planning starts only here, so it never runs after initFailed or before
                        // init finishes.
                        planRoute();
                    }

                    public void initFailed() {
                        System.out.println("initFailed");
                    }
                }, null);
    }

    private void planRoute() {
        // Route planning needs at least two nodes, and its answer arrives through the listener,
        // not only through the return value.
        BaiduNaviSDKProxy.launchNavigator(this, Arrays.asList(
                new BNRoutePlanNode(116.30142, 40.05087, "Xierqi"),
                new BNRoutePlanNode(116.39750, 39.90882, "Tiananmen")), 1, true,
                new BaiduNaviManager.RoutePlanListener() {
                    public void onJumpToNavigator() {
                        System.out.println("route planning: onJumpToNavigator");
                    }

                    public void onRoutePlanFailed() {
                        System.out.println("route planning: onRoutePlanFailed");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Destroying the manager releases the engine and the broadcast receiver and message
        // handlers that init registered.
        mapManager.destroy();
        super.onDestroy();
    }
}
