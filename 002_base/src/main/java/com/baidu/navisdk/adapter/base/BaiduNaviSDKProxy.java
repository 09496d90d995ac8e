/*
 * Forwards host-app calls by reflection to a stub class loaded from the SDK jar, and relays the
 * stub's callbacks to listeners the host registered. init must run first: it loads the jar through
 * BaiduNaviSDKLoader, resolves the stub class into mBaiduNaviManagerImpl, then invokes the stub's
 * static init. Until that class is set, the methods that forward to the stub return false, null or
 * nothing. Resolved Method objects are cached by name in mMethods, and listeners live in static
 * fields shared by all calls. Init success and failure are reported by reflectively calling
 * methods on the BaiduNaviManager singleton.
 */
package com.baidu.navisdk.adapter.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;

import com.baidu.navisdk.adapter.BNOuterTTSPlayerCallback;
import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.PackageUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 命令转发及回调转发实现类，为我们提供所有的外部接口，并进行将命令转发到使用外部包的实现类，详见：BaiduNaviSDKStub 将命令从BaiduNaviSDKProxy转发到具体的实现BaiduNaviSDKStub，并提供实现类的外部回调
 */
public class BaiduNaviSDKProxy {

    /**
     * Binary name of the stub class, looked up through the SDK class loader rather than the host's
     * own loader.
     */
    private static final String BAIDUNAVIMANAGERSTUB_CLASS = "com.baidu.navisdk.adapter.impl.BaiduNaviSDKStub";

    private static BaiduNaviManager.NaviInitListener mNaviInitListener = null;// 外部注册的初始化导航引擎的回调，为Proxy层和Stub层共用
    private static BNOuterTTSPlayerCallback mTTSCallback = null;// tts提供给导航引擎的回调，为Proxy层和Stub层共用
    private static BNRouteGuideManager.OnNavigationListener navigationlistener = null;// 外部注册的导航回调
    /**
     * Null until initBaiduNaviSDKStub succeeds. Each forwarding method checks it before looking up
     * or invoking anything.
     */
    private static Class<?> mBaiduNaviManagerImpl = null;
    /**
     * Keyed by method name only, so each name holds one Method, with the parameter types used when
     * it was first looked up.
     */
    private static Map<String, Method> mMethods = new HashMap<String, Method>();
    /**
     * Replaced on every launchNavigator call, so route-plan callbacks always go to the listener of
     * the most recent launch.
     */
    private static BaiduNaviManager.RoutePlanListener mRoutePlanListener = null;

    private static Activity mActivity = null;

    // 以下为命令方法实现都采用反射来命令路转发
    public static void init(Activity activity, String sdcardRootPath,
            String appFolderName, String nativeSoPath, String cpuType,
            BaiduNaviManager.NaviInitListener naviInitListener,
            BNOuterTTSPlayerCallback ttsCallback) {
        Method initMtd = null;

        // The callbacks are stored before anything is loaded, so callbacks the stub fires during
        // its own init (initStart, onAuthResult, the TTS calls) already find them.
        mNaviInitListener = naviInitListener;
        mTTSCallback = ttsCallback;
        mActivity = activity;

        // step 1:load jar
        if (!BaiduNaviSDKLoader.load(activity)) {
            // The early return happens only when an init listener is registered. With no listener,
            // execution goes on to step 2, which fails because the loader was never set, and init
            // failure is then reported there.
            if (mNaviInitListener != null) {
                naviManagerInitFailed();
                return;
            }
        }

        // step 2:create class
        if (!initBaiduNaviSDKStub()) {
            naviManagerInitFailed();
            return;
        }

        // step 3:reflect init method
        initMtd = mMethods.get("init");
        if (initMtd == null) {
            try {
                // getMethod matches parameter types exactly, so the stub must declare boxed
                // Boolean as the last parameter, not boolean. The two ClassLoader parameters carry
                // the host loader and the SDK loader.
                initMtd = mBaiduNaviManagerImpl.getMethod("init",
                        ClassLoader.class, Activity.class, String.class,
                        String.class, String.class, String.class,
                        ClassLoader.class, Boolean.class);
                if (initMtd != null)
                    mMethods.put("init", initMtd);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();

                naviManagerInitFailed();

                return;
            }
        }
        if (initMtd == null) {
            naviManagerInitFailed();

            return;
        }

        // step 4:call and reflect init method
        try {
            // The final argument tells the stub whether an external TTS player is registered. It
            // is true only when ttsCallback is non-null.
            if (ttsCallback == null) {
                initMtd.invoke(null, BaiduNaviSDKProxy.class.getClassLoader(),
                        activity, sdcardRootPath, appFolderName, nativeSoPath,
                        cpuType, BaiduNaviSDKLoader.getSDKClassLoader(), false);
            } else {
                initMtd.invoke(null, BaiduNaviSDKProxy.class.getClassLoader(),
                        activity, sdcardRootPath, appFolderName, nativeSoPath,
                        cpuType, BaiduNaviSDKLoader.getSDKClassLoader(), true);
            }
        } catch (Exception e) {
            // An exception thrown inside the stub's init arrives here wrapped in
            // InvocationTargetException and is reported as an init failure.
            e.printStackTrace();
            naviManagerInitFailed();

        }
    }

    /**
     * Returns true only when the SDK loader exists and the stub class loads. Any exception,
     * including ClassNotFoundException, leaves mBaiduNaviManagerImpl null, which turns every later
     * forwarding call into a no-op.
     */
    public static boolean initBaiduNaviSDKStub() {
        if (BaiduNaviSDKLoader.getSDKClassLoader() != null) {
            try {
                // load the stub class from the SDK class loader
                mBaiduNaviManagerImpl = BaiduNaviSDKLoader
                        .getSDKClassLoader().loadClass(
                                BAIDUNAVIMANAGERSTUB_CLASS);
            } catch (Exception e) {
                mBaiduNaviManagerImpl = null;
                printException(e);
            }
            if (mBaiduNaviManagerImpl == null)
                return false;
            else
                return true;
        } else
            return false;
    }

    /**
     * This and initStart relay to the listener given to init and do nothing when none was given.
     */
    public static void onAuthResult(Integer status, String msg) {
        if (null != mNaviInitListener) {
            mNaviInitListener.onAuthResult(status, msg);
        }
    }

    public static void initStart() {
        if (null != mNaviInitListener) {
            mNaviInitListener.initStart();
        }
    }

    /**
     * Success and failure are routed through BaiduNaviManager's own methods, not directly to the
     * listener.
     */
    public static void initSuccess() {
        naviManagerInitSuccess();
    }

    public static void initFailed() {
        naviManagerInitFailed();
    }

    /**
     * Returns 0 when init received no TTS callback. playTTSText below does the same.
     */
    public static int getTTSState() {
        if (mTTSCallback != null) {
            return mTTSCallback.getTTSState();
        }
        return 0;
    }

    public static int playTTSText(String speech, Integer bPreempt) {
        if (null != mTTSCallback) {
            return mTTSCallback.playTTSText(speech, bPreempt);
        }
        return 0;
    }

    /**
     * These TTS control relays do nothing when init received no TTS callback.
     */
    public static void phoneCalling() {
        if (mTTSCallback != null) {
            mTTSCallback.phoneCalling();
        }
    }

    public static void phoneHangUp() {
        if (mTTSCallback != null) {
            mTTSCallback.phoneHangUp();
        }
    }

    public static void initTTSPlayer() {
        if (mTTSCallback != null) {
            mTTSCallback.initTTSPlayer();
        }
    }

    public static void releaseTTSPlayer() {
        if (mTTSCallback != null) {
            mTTSCallback.releaseTTSPlayer();
        }
    }

    public static void stopTTS() {
        if (null != mTTSCallback) {
            mTTSCallback.stopTTS();
        }
    }

    public static void resumeTTS() {
        if (null != mTTSCallback) {
            mTTSCallback.resumeTTS();
        }
    }

    public static void pauseTTS() {
        if (null != mTTSCallback) {
            mTTSCallback.pauseTTS();
        }
    }

    /**
     * These two relay to the listener stored by the latest launchNavigator call.
     */
    public static void onJumpToNavigator() {
        if (null != mRoutePlanListener) {
            mRoutePlanListener.onJumpToNavigator();
        }
    }

    public static void onRoutePlanFailed() {
        if (null != mRoutePlanListener) {
            mRoutePlanListener.onRoutePlanFailed();
        }
    }

    /**
     * Logs at error level under a fixed tag, whatever the severity of the message.
     */
    public static void log(String info) {
        Log.e("BaiduNaviSDK", info);
    }

    public static void printException(Exception e) {
        e.printStackTrace();
    }

    /**
     * Returns false when the stub is not loaded, the method is missing or the call throws, so the
     * caller cannot tell those cases from a real false.
     */
    public static boolean isNaviInited() {
        return reflectWithReturnNoParam("isNaviInited");
    }

    public static boolean isNaviSoLoadSuccess() {
        return reflectWithReturnNoParam("isNaviSoLoadSuccess");
    }

    public static void uninit() {
        reflectWithoutParam("uninit");
    }

    public static boolean launchNavigator(Activity activity,
            List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav,
            BaiduNaviManager.RoutePlanListener listener) {
        // At least two nodes are required. A list with one node returns false before the stub is
        // touched.
        if (nodes == null || nodes.size() <= 1) {
            return false;
        }
        if (mBaiduNaviManagerImpl == null) {
            return false;
        }
        // The listener is stored before the lookup, so it replaces the previous one even when this
        // call then fails.
        mRoutePlanListener = listener;
        Method launchNavigatorMtd = mMethods.get("launchNavigator");
        if (launchNavigatorMtd == null) {
            try {
                // int preference and boolean isGPSNav are autoboxed at invoke to match the Integer
                // and Boolean parameters declared here.
                launchNavigatorMtd = mBaiduNaviManagerImpl
                        .getMethod("launchNavigator", ClassLoader.class,
                                List.class, Activity.class, Integer.class,
                                Boolean.class);
                if (launchNavigatorMtd != null)
                    mMethods.put("launchNavigator", launchNavigatorMtd);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return false;
            }
        }

        if (launchNavigatorMtd != null) {
            try {
                // BNRoutePlanNode's class loader is passed along with the nodes. If the stub
                // returns null, the unboxing throws inside the try and the method returns false.
                return (Boolean) launchNavigatorMtd
                        .invoke(null, BNRoutePlanNode.class.getClassLoader(),
                                nodes, activity, preference, isGPSNav);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * These two relay to the listener stored by the latest routeGuideOnCreate call.
     */
    public static void onNaviGuideEnd() {
        if (null != navigationlistener) {
            navigationlistener.onNaviGuideEnd();
        }
    }

    public static void notifyOtherAction(Integer actionType, Integer arg1,
            Integer arg2, Object obj) {
        if (null != navigationlistener) {
            navigationlistener.notifyOtherAction(actionType, arg1, arg2, obj);
        }
    }

    public static View routeGuideOnCreate(Activity activity,
            BNRouteGuideManager.OnNavigationListener listener) {
        // The listener is stored before the stub check, so it is kept even when this method
        // returns null.
        navigationlistener = listener;

        Method routeGuideMtd = mMethods.get("routeGuideOnCreate");
        if (mBaiduNaviManagerImpl == null) {
            return null;
        }
        if (routeGuideMtd == null) {
            try {
                routeGuideMtd = mBaiduNaviManagerImpl.getMethod(
                        "routeGuideOnCreate", Activity.class);
                if (routeGuideMtd != null)
                    mMethods.put("routeGuideOnCreate", routeGuideMtd);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                log(e.toString());
                return null;
            }
        }
        if (routeGuideMtd != null) {
            try {
                // Returns the navigation View the stub builds for this activity, or null on any
                // failure.
                return (View) routeGuideMtd.invoke(null, activity);
            } catch (Exception e) {
                e.printStackTrace();
                log(e.toString());
                return null;
            }
        }
        return null;
    }

    /**
     * The lifecycle calls below go through the reflect helpers, which do nothing when the stub is
     * not loaded and log a missing method or a throwing call.
     */
    public static void routeGuideOnResume() {
        reflectWithoutParam("routeGuideOnResume");
    }

    public static void routeGuideForceQuitNaviWithoutDialog() {
        reflectWithoutParam("routeGuideForceQuitNaviWithoutDialog");
    }

    /**
     * The Boolean.class passed here must match the stub's declared parameter type exactly, or the
     * lookup fails.
     */
    public static void routeGuideOnBackPressed(Boolean showQuitDialog) {
        reflectWithOneParam("routeGuideOnBackPressed", Boolean.class,
                showQuitDialog);
    }

    public static void routeGuideOnPause() {
        reflectWithoutParam("routeGuideOnPause");
    }

    public static void routeGuideOnStop() {
        reflectWithoutParam("routeGuideOnStop");
    }

    public static void routeGuideOnDestroy() {
        reflectWithoutParam("routeGuideOnDestroy");
    }

    public static void routeGuideSetVoiceModeInNavi(Integer voiceMode) {
        reflectWithOneParam("routeGuideSetVoiceModeInNavi", Integer.class,
                voiceMode);
    }

    public static void routeGuideOnConfigurationChanged(Configuration newConfig) {
        reflectWithOneParam("routeGuideOnConfigurationChanged",
                Configuration.class, newConfig);
    }

    public static boolean routeGuideResetEndNodeInNavi(BNRoutePlanNode newEndNode) {
        Method routeGuideResetEndNodeInNaviMtd = mMethods
                .get("routeGuideResetEndNodeInNavi");
        if (mBaiduNaviManagerImpl == null) {
            return false;
        }
        if (routeGuideResetEndNodeInNaviMtd == null) {
            try {
                // The stub declares the node parameter as Object, so the lookup uses Object.class
                // even though a BNRoutePlanNode is passed.
                routeGuideResetEndNodeInNaviMtd = mBaiduNaviManagerImpl
                        .getMethod("routeGuideResetEndNodeInNavi",
                                ClassLoader.class, Object.class);
                if (routeGuideResetEndNodeInNaviMtd != null)
                    mMethods.put("routeGuideResetEndNodeInNavi",
                            routeGuideResetEndNodeInNaviMtd);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                log(e.toString());
                return false;
            }
        }
        if (routeGuideResetEndNodeInNaviMtd != null) {
            try {
                return (Boolean) routeGuideResetEndNodeInNaviMtd.invoke(null,
                        BNRoutePlanNode.class.getClassLoader(), newEndNode);
            } catch (Exception e) {
                e.printStackTrace();
                log(e.toString());
                return false;
            }
        }
        return false;
    }

    public static void routeGuideShowCustomizedLayer(Boolean show) {
        reflectWithOneParam("routeGuideShowCustomizedLayer", Boolean.class,
                show);
    }

    public static void routeGuideSetCustomizedLayerItems(
            List<BNRouteGuideManager.CustomizedLayerItem> items) {
        Method setCustomizedLayerItemsMtd = mMethods
                .get("routeGuideSetCustomizedLayerItems");
        if (mBaiduNaviManagerImpl == null) {
            return;
        }
        if (setCustomizedLayerItemsMtd == null) {
            try {
                // Unlike the other methods, the list comes before the ClassLoader here. Swapping
                // either the lookup types or the invoke arguments would break the match.
                setCustomizedLayerItemsMtd = mBaiduNaviManagerImpl
                        .getMethod("routeGuideSetCustomizedLayerItems",
                                List.class, ClassLoader.class);
                if (setCustomizedLayerItemsMtd != null)
                    mMethods.put("routeGuideSetCustomizedLayerItems",
                            setCustomizedLayerItemsMtd);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                log(e.toString());
                return;
            }
        }
        if (setCustomizedLayerItemsMtd != null) {
            try {
                setCustomizedLayerItemsMtd.invoke(null, items,
                        BNRouteGuideManager.CustomizedLayerItem.class.getClassLoader());
            } catch (Exception e) {
                e.printStackTrace();
                log(e.toString());
            }
        }
    }

    /**
     * Invokes a static no-argument stub method with a null target. Failures are logged and
     * swallowed, so callers get no signal.
     */
    private static void reflectWithoutParam(String methodName) {
        Method mtd = mMethods.get(methodName);
        if (mBaiduNaviManagerImpl == null) {
            return;
        }
        if (mtd == null) {
            try {
                mtd = mBaiduNaviManagerImpl.getMethod(methodName);
                if (mtd != null)
                    mMethods.put(methodName, mtd);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                log(e.toString());
                return;
            }
        }
        if (mtd != null) {
            try {
                mtd.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
                log(e.toString());
            }
        }
    }

    private static void reflectWithOneParam(String methodName,
            Class<?> paramType, Object param) {
        // Because the cache is keyed by name alone, paramType only matters on the first lookup of
        // a name. Later calls reuse that Method whatever type is passed.
        Method mtd = mMethods.get(methodName);
        if (mBaiduNaviManagerImpl == null) {
            return;
        }
        if (mtd == null) {
            try {
                mtd = mBaiduNaviManagerImpl.getMethod(methodName,
                        paramType);
                if (mtd != null)
                    mMethods.put(methodName, mtd);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                log(e.toString());
                return;
            }
        }
        if (mtd != null) {
            try {
                mtd.invoke(null, param);
            } catch (Exception e) {
                e.printStackTrace();
                log(e.toString());
            }
        }
    }

    /**
     * Like reflectWithoutParam, but unboxes the stub's Boolean result. Every failure path yields
     * false.
     */
    private static boolean reflectWithReturnNoParam(String methodName) {
        Method mtd = mMethods.get(methodName);
        if (mBaiduNaviManagerImpl == null) {
            return false;
        }
        if (mtd == null) {
            try {
                mtd = mBaiduNaviManagerImpl.getMethod(methodName);
                if (mtd != null)
                    mMethods.put(methodName, mtd);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                log(e.toString());
                return false;
            }
        }
        if (mtd != null) {
            try {
                return (Boolean) mtd.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
                log(e.toString());
                return false;
            }
        }
        return false;
    }

    /**
     * Resolves BaiduNaviManager by name, fetches its instance through getInstance, then calls its
     * declared initFailed after making it accessible so that non-public access works. Any
     * exception is only printed.
     */
    private static void naviManagerInitFailed() {
        try {
            Class<?> cl = Class
                    .forName("com.baidu.navisdk.adapter.BaiduNaviManager");
            Object obj = null;
            if (null != cl) {
                Method metGetObject = cl.getMethod("getInstance");
                obj = metGetObject.invoke(null);

                Method metInitFailed = cl.getDeclaredMethod("initFailed");
                metInitFailed.setAccessible(true);

                metInitFailed.invoke(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors naviManagerInitFailed but calls initSuccess.
     */
    private static void naviManagerInitSuccess() {
        try {
            Class<?> cl = Class
                    .forName("com.baidu.navisdk.adapter.BaiduNaviManager");
            Object obj = null;
            if (null != cl) {
                Method metGetObject = cl.getMethod("getInstance");
                obj = metGetObject.invoke(null);

                Method metInitSuccess = cl.getDeclaredMethod("initSuccess");
                metInitSuccess.setAccessible(true);

                metInitSuccess.invoke(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These pass straight through to PackageUtil. getCurResPath names the directory
     * BaiduNaviSDKLoader scans for the jar.
     */
    public static void setNewResFlag(Boolean flag) {
        PackageUtil.setNewResFlag(flag);
    }

    public static String getNewResPath() {
        return PackageUtil.getNewResPath();
    }

    public static String getSDCardResPath() {
        return PackageUtil.getSDCardResPath();
    }

    public static String getCurResPath() {
        return PackageUtil.getCurResPath();
    }
}
