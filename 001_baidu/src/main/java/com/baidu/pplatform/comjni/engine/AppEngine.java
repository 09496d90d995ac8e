/*
 * Static native calls into the engine library; each throws UnsatisfiedLinkError if called before
 * that library is loaded.
 */
package com.baidu.pplatform.comjni.engine;

/**
 * 引擎库 app_BaiduPanoApplib 的JNI接口，库由BMapManager加载
 */
public class AppEngine {
    public static native boolean init();

    public static native boolean start();

    public static native boolean stop();

    public static native void uninit();

    public static native void setKey(String key, String value);
}
