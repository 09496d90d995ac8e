/*
 * Queues one Message per registered handler for each dispatched id, so handlers run later on their
 * own loopers, not inside the call; all three methods share the class lock, so dispatch never
 * walks a list while it is being changed.
 */
package com.baidu.pplatform.comjni.engine;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 引擎消息分发：按消息id保存Handler，引擎通过dispatchMessage把消息发给它们
 */
public class MessageProxy {
    private static final SparseArray<List<Handler>> handlers = new SparseArray<List<Handler>>();

    public static synchronized void registerMessageHandler(int what, Handler handler) {
        List<Handler> list = handlers.get(what);
        if (list == null) {
            list = new ArrayList<Handler>();
            handlers.put(what, list);
        }
        // A handler registered twice for one id still gets one message per dispatch.
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    public static synchronized void unRegisterMessageHandler(int what, Handler handler) {
        List<Handler> list = handlers.get(what);
        if (list != null) {
            // Emptied lists stay in the array.
            list.remove(handler);
        }
    }

    /**
     * 由引擎调用
     */
    public static synchronized void dispatchMessage(int what, int arg1, int arg2) {
        List<Handler> list = handlers.get(what);
        if (list != null) {
            for (Handler handler : list) {
                Message.obtain(handler, what, arg1, arg2).sendToTarget();
            }
        }
    }
}
