// Stand-in for the navigation engine that BaiduNaviSDKProxy loads at run time from the engine's jar, which can't be
// had here. It holds the static methods that the proxy looks up and answers through the proxy's callbacks, reached
// by reflection through the class loader that init is given. Its key check stands for a licence server, so it always
// refuses the key, and route planning, which needs the key, always fails.
package com.baidu.navisdk.adapter.impl;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import java.util.List;

public class BaiduNaviSDKStub {
    private static final String PROXY_CLASS = "com.baidu.navisdk.adapter.base.BaiduNaviSDKProxy";
    private static ClassLoader proxyLoader = null;
    private static boolean inited = false;
    private static boolean soLoaded = false;

    private static void callProxy(String name, Class<?>[] types, Object... args) {
        try {
            proxyLoader.loadClass(PROXY_CLASS).getMethod(name, types).invoke(null, args);
        } catch (Exception e) {
            throw new IllegalStateException("proxy callback " + name + " failed", e);
        }
    }

    private static void callProxy(String name) {
        callProxy(name, new Class<?>[0]);
    }

    public static void init(ClassLoader proxyClassLoader, Activity activity, String sdcardRootPath,
            String appFolderName, String nativeSoPath, String cpuType, ClassLoader sdkClassLoader,
            Boolean hasTTSCallback) {
        proxyLoader = proxyClassLoader;
        callProxy("initStart");
        soLoaded = true;
        callProxy("onAuthResult", new Class<?>[] {Integer.class, String.class}, 1,
                "key refused: no licence server");
        inited = true;
        callProxy("initSuccess");
    }

    public static boolean isNaviInited() {
        return inited;
    }

    public static boolean isNaviSoLoadSuccess() {
        return soLoaded;
    }

    public static void uninit() {
        inited = false;
    }

    public static boolean launchNavigator(ClassLoader loader, List<?> nodes, Activity activity,
            Integer preference, Boolean isGPSNav) {
        callProxy("onRoutePlanFailed");
        return false;
    }

    public static View routeGuideOnCreate(Activity activity) {
        return new View(activity);
    }

    public static void routeGuideOnResume() {
    }

    public static void routeGuideOnPause() {
    }

    public static void routeGuideOnStop() {
    }

    public static void routeGuideOnDestroy() {
    }

    public static void routeGuideOnBackPressed(Boolean showQuitDialog) {
        callProxy("onNaviGuideEnd");
    }

    public static void routeGuideForceQuitNaviWithoutDialog() {
        callProxy("onNaviGuideEnd");
    }

    public static void routeGuideSetVoiceModeInNavi(Integer voiceMode) {
    }

    public static void routeGuideOnConfigurationChanged(Configuration newConfig) {
    }

    public static boolean routeGuideResetEndNodeInNavi(ClassLoader loader, Object newEndNode) {
        return false;
    }

    public static void routeGuideShowCustomizedLayer(Boolean show) {
    }

    public static void routeGuideSetCustomizedLayerItems(List<?> items, ClassLoader loader) {
    }
}
