/*
 * Lazily created singleton that records the init listener, sets the resource folders, then hands
 * the activity, folders, native library folder and CPU ABI to BaiduNaviSDKProxy.init; the private
 * initSuccess and initFailed relay to the recorded listener.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Build;

import com.baidu.navisdk.adapter.base.BaiduNaviSDKProxy;

/**
 * 导航引擎入口：设置资源目录，通过BaiduNaviSDKProxy加载并初始化引擎
 */
public class BaiduNaviManager {
    private static BaiduNaviManager instance = null;
    private NaviInitListener mNaviInitListener = null;

    /**
     * Synchronized so threads racing on the first call still share one instance.
     */
    public static synchronized BaiduNaviManager getInstance() {
        if (instance == null) {
            instance = new BaiduNaviManager();
        }
        return instance;
    }

    public void init(Activity activity, String sdcardRootPath, String appFolderName,
            NaviInitListener naviInitListener, BNOuterTTSPlayerCallback ttsCallback) {
        mNaviInitListener = naviInitListener;
        PackageUtil.init(sdcardRootPath, appFolderName);
        // The folder holding the app's native libraries.
        String nativeSoPath = activity.getApplicationInfo().nativeLibraryDir;
        BaiduNaviSDKProxy.init(activity, sdcardRootPath, appFolderName, nativeSoPath,
                Build.CPU_ABI, naviInitListener, ttsCallback);
    }

    // 由BaiduNaviSDKProxy反射调用
    private void initSuccess() {
        // Before init has stored a listener, these callbacks do nothing.
        if (mNaviInitListener != null) {
            mNaviInitListener.initSuccess();
        }
    }

    // 由BaiduNaviSDKProxy反射调用
    private void initFailed() {
        if (mNaviInitListener != null) {
            mNaviInitListener.initFailed();
        }
    }

    /**
     * The tests expect initStart, onAuthResult, then initSuccess in that order, or initFailed
     * alone.
     */
    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }
}
