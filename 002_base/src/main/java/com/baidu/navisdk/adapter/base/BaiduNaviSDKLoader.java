/*
 * Finds the navigation SDK jar in the current resource directory and wraps it in a DexClassLoader
 * that is kept in a static field, so later calls reuse it. load rejects a null context and
 * delegates to processJar. getSDKClassLoader hands out the cached loader, which stays null until a
 * jar has been found. Optimized dex output goes under the app's private files directory.
 */
package com.baidu.navisdk.adapter.base;

import android.content.Context;

import com.baidu.navisdk.adapter.PackageUtil;

import dalvik.system.DexClassLoader;

import java.io.File;

public class BaiduNaviSDKLoader {

    private static final String TAG = BaiduNaviSDKLoader.class.getName();

    private static final String BAIDUNAVISDK_JAR_NAME_PREFIX = "BaiduNaviSDK";
    private static final String BAIDUNAVISDK_PNG_NAME_PREFIX = "BaiduNaviSDK_Resource";
    private static final String BAIDUNAVISDK_SUFFIX = ".jar";
    private static String K_PLUGIN_OPTDIR = null;
    private static String K_PLUGIN_JARDIR = null;
    private static String K_PLUGIN_SODIR = null;
    private static String K_PLUGIN_UIDIR = null;

    /**
     * Shared by every caller. Once it is set, processJar returns true at once without scanning
     * again, so a different jar placed in the resource directory later is not picked up in this
     * process.
     */
    public static ClassLoader clsLoader = null;

    private static boolean processJar(Context context) {
        if (clsLoader != null)
            return true;
        K_PLUGIN_OPTDIR = context.getFilesDir() + "/baidunavisdk/dex/";
        File optDir = new File(K_PLUGIN_OPTDIR);
        if (!optDir.exists()) {
            optDir.mkdirs();
        }
        File file = new File(PackageUtil.getCurResPath());
        if (!file.exists())
            return false;
        File[] sourceFiles = file.listFiles();
        int i = 0;
        // find the SDK jar, skipping the resource jar
        for (; i < sourceFiles.length; i++) {
            // The name must end in ".jar" and start with "BaiduNaviSDK" but not with
            // "BaiduNaviSDK_Resource". For example, "BaiduNaviSDK_Resource.jar" passes the first
            // two tests and is skipped, while "BaiduNaviSDK_1.jar" is chosen. The first match in
            // listFiles order wins.
            if (sourceFiles[i].getName().endsWith(BAIDUNAVISDK_SUFFIX)
                    && sourceFiles[i].getName()
                            .startsWith(BAIDUNAVISDK_JAR_NAME_PREFIX)
                    && !sourceFiles[i].getName().startsWith(
                            BAIDUNAVISDK_PNG_NAME_PREFIX)) {
                break;
            }
        }
        // i reaches the array length only when the loop finished without a break, meaning no file
        // matched.
        if (i >= sourceFiles.length)
            return false;
        // The parent is the class loader of the proxy class, so classes in the jar resolve the
        // adapter types the host app shares with them. No native library path is given.
        DexClassLoader dcl = new DexClassLoader(sourceFiles[i].getAbsolutePath(),
                K_PLUGIN_OPTDIR, null,
                BaiduNaviSDKProxy.class.getClassLoader());
        if (dcl != null)
            clsLoader = dcl;
        return true;
    }

    static public boolean load(Context context) {

        if (context == null)
            return false;
        if (!processJar(context))
            return false;

        return true;
    }

    static public ClassLoader getSDKClassLoader() {
        return clsLoader;
    }

}
