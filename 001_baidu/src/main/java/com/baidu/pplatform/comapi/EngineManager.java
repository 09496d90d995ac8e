/*
 * Forwards init, start, stop and uninit to the native engine and keeps the last init result in a
 * static flag that uninit clears.
 */
package com.baidu.pplatform.comapi;

import android.content.Context;

import com.baidu.pplatform.comjni.engine.AppEngine;

/**
 * 通过AppEngine驱动引擎库
 */
public class EngineManager {
    /**
     * 引擎初始化成功后为true，反初始化后为false
     */
    public static boolean initialized = false;

    public boolean init(Context context) {
        initialized = AppEngine.init();
        return initialized;
    }

    public boolean start() {
        return AppEngine.start();
    }

    public boolean stop() {
        return AppEngine.stop();
    }

    public void uninit() {
        AppEngine.uninit();
        initialized = false;
    }
}
