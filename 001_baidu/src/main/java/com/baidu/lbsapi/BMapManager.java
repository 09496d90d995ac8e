/*
 * Manages the native engine's lifecycle: the static block loads the native library, and the
 * constructor accepts only an Application context. init creates the EngineManager, registers one
 * Handler for messages 2000 and 2010 with MessageProxy, initializes the engine, starts an
 * asynchronous authentication, registers a connectivity and Wi-Fi receiver, and starts the engine.
 * destroy undoes these steps: stop, unregister the handlers and receiver, uninit, then drop the
 * listener and context. mListener is static, so every instance shares it.
 */
package com.baidu.lbsapi;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.baidu.lbsapi.auth.LBSAuthManager;
import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.pplatform.comapi.EngineManager;
import com.baidu.pplatform.comapi.util.NetworkUtil;
import com.baidu.pplatform.comapi.util.SysInfo;
import com.baidu.pplatform.comjni.engine.AppEngine;
import com.baidu.pplatform.comjni.engine.MessageProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引擎管理模块
 * 
 * 说明：
 * 负责引擎的初始化、启动、停止和销毁，以及网络状态监听的注册。
 * 必须使用Application的context创建。
 */
public class BMapManager {
    /**
     * 引擎管理对象
     */
    private EngineManager mEngineManager = null;
    /**
     * 上下文，该BMapManager成员函数需要用到系统服务时，需要用到该context
     */
    private Context mContext;
    /**
     * 消息处理
     */
    private Handler mHandler = null;

    /**
     * 主回调
     */
    static MKGeneralListener mListener = null;
    /**
     * Holds the application label read in init, or null when the package lookup throws.
     */
    private String mStrAppName = null;
    private boolean isNetErrorMsgSend = false;
    private NetworkListener mNetworkListener = null;
    /**
     * Lets UnRegisterNetworkListener call unregisterReceiver only after a registration really
     * happened.
     */
    private boolean mNetworkListenerRegistered = false;

    static {
        // Runs once when the class is initialized, before any instance exists; if the library is
        // missing, class loading fails with UnsatisfiedLinkError.
        System.loadLibrary("app_BaiduPanoApplib");
    }

    /**
     * 构造函数
     * 
     * @param context 必须为Application
     */
    public BMapManager(Context context) {
        // The check is instanceof, so Application subclasses pass, while an Activity or Service
        // context is rejected.
        if(!(context instanceof Application)){
            throw new IllegalArgumentException("BMapManager is a Globle object , context should be a Application context");
        }

        mContext = context;
        mNetworkListener = new NetworkListener();
    }

    /**
     * 初始化引擎
     * @param listener 通用回调监听器，用于接收权限验证结果
     */
    public boolean init(MKGeneralListener listener) {

        try {
            // A failed label lookup only leaves mStrAppName null and does not stop init.
            PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            mStrAppName = pinfo.applicationInfo.loadLabel(
                    mContext.getPackageManager()).toString();
        } catch (Exception e) {
            mStrAppName = null;
        }

        // 创建引擎管理类
        if (mEngineManager == null) {
            // A repeated init call reuses the existing engine manager instead of creating another.
            mEngineManager = new EngineManager();
        }

        // 注册通用监听回调
        mListener = listener;

        // The no-argument Handler binds to the calling thread's Looper, so init must run on a
        // thread that has one.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleEngineMessage(msg);
            }
        };
        // The same handler serves both message IDs, and destroy unregisters both of them.
        MessageProxy.registerMessageHandler(2000, mHandler);
        MessageProxy.registerMessageHandler(2010, mHandler);

        // 初始化引擎
        if (!mEngineManager.init(mContext)) {
            // On engine init failure, the handlers above stay registered until destroy and no
            // network receiver is added.
            return false;
        }
        // The result arrives later, after init has returned. On status 0 the message is parsed as
        // JSON, and its uid and token are stored in SysInfo and passed to AppEngine before the
        // listener gets 0. Any other status is reported as 300. The captured parameter is used
        // here, not mListener.
        new LBSAuthManager(mContext).authenticate(true, "lbs_panosdk", null, new LBSAuthManagerListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                try {
                    if (status == 0) {
                        JSONObject jsonObject = new JSONObject(msg);
                        SysInfo.uid = jsonObject.getString("uid");
                        SysInfo.token = jsonObject.getString("token");

                        AppEngine.setKey("uid", SysInfo.uid);
                        AppEngine.setKey("token", SysInfo.token);

                        listener.onGetPermissionState(status);
                    } else {
                        listener.onGetPermissionState(300);
                    }
                } catch (JSONException e) {
                    // 验证结果解析失败时不回调
                }
            }
        });
        // The receiver is registered before the engine starts. Unregistering it needs both
        // mContext and mNetworkListener.
        RegisterNetworkListener();

        /**
         * 开启引擎
         */
        start();

        // Network state and the stored Wi-Fi MAC are synced once right after start.
        // syncStoredValue returns early if EngineManager.initialized is still false.
        NetworkUtil.updateNetworkState(mContext);

        if (mNetworkListener != null) {
            mNetworkListener.syncStoredValue(mContext);
        }

        // init returns true once the engine has initialized, whatever the authentication later
        // reports.
        return true;
    }

    /**
     * 开启引擎
     * 
     * @return 是否成功开启引擎设置
     */
    public boolean start() {
        // Call this only after init, because mEngineManager is null until init creates it.
        return mEngineManager.start();
    }

    /**
     * 停止引擎
     * 
     * @return 是否成功停止引擎设置
     */
    public boolean stop() {
        // The null guard lets destroy run even when init never created the manager.
        if (mEngineManager != null) {
            return mEngineManager.stop();
        } else {
            return false;
        }
    }

    /**
     * 销毁引擎
     */
    public void destroy() {
        // The engine is stopped before its message handlers are removed and before uninit.
        stop();
        
        if (mHandler != null) {
            MessageProxy.unRegisterMessageHandler(2000, mHandler);
            MessageProxy.unRegisterMessageHandler(2010, mHandler);
            mHandler = null;
        }

        // This must come before mContext and mNetworkListener are cleared below, since it needs
        // both of them.
        UnRegisterNetworkListener();

        // 引擎反初始化
        if (mEngineManager != null) {
            mEngineManager.uninit();
        }

        // 反初始化
        mListener = null;

        mNetworkListener = null;

        // After destroy, getContext returns null.
        mContext = null;
    }

    /**
     * 获取构造时传入的Context
     * @return Context
     */
    public Context getContext() {
        return mContext;
    }

    //注册网络连接监听
    private void RegisterNetworkListener() {
        IntentFilter networkFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        networkFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // If either the context or the receiver is null, nothing is registered and the flag stays
        // false.
        if (null != mContext && null != mNetworkListener) {
            mContext.registerReceiver(mNetworkListener, networkFilter);
            mNetworkListenerRegistered = true;
        }
    }

    //取消注册网络连接监听
    private void UnRegisterNetworkListener() {
        if (mNetworkListenerRegistered && null != mNetworkListener && null != mContext) {
            mContext.unregisterReceiver(mNetworkListener);
            mNetworkListenerRegistered = false;
        }
    }

    /**
     * 处理底层返回的消息
     * @param msg
     */
    public void handleEngineMessage(Message msg) {
        do {
            if (mEngineManager == null)
                break;
            if(true == EngineManager.initialized)break;
        } while (false);
    }

}
