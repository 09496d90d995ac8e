/*
 * Drives BaiduNaviManager and BaiduNaviSDKProxy under Robolectric: each test places an empty jar
 * of a chosen name in the resource folder, runs init, and compares the strings its listeners log
 * against the expected callback order, covering init success and failure, route planning, guidance
 * events, TTS forwarding and resource folders.
 */
package com.baidu.navisdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;

import com.baidu.navisdk.adapter.base.BaiduNaviSDKLoader;
import com.baidu.navisdk.adapter.base.BaiduNaviSDKProxy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaiduNaviManagerTest {
    /**
     * Every listener below appends a string here, so a test asserts both which callbacks ran and
     * their order.
     */
    private final List<String> calls = new ArrayList<String>();
    private Activity activity;
    private File resDir;

    private final BaiduNaviManager.NaviInitListener initListener = new BaiduNaviManager.NaviInitListener() {
        public void onAuthResult(int status, String msg) { calls.add("onAuthResult " + status); }
        public void initStart() { calls.add("initStart"); }
        public void initSuccess() { calls.add("initSuccess"); }
        public void initFailed() { calls.add("initFailed"); }
    };

    private final BaiduNaviManager.RoutePlanListener routePlanListener = new BaiduNaviManager.RoutePlanListener() {
        public void onJumpToNavigator() { calls.add("onJumpToNavigator"); }
        public void onRoutePlanFailed() { calls.add("onRoutePlanFailed"); }
    };

    private final BNRouteGuideManager.OnNavigationListener navigationListener =
            new BNRouteGuideManager.OnNavigationListener() {
        public void onNaviGuideEnd() { calls.add("onNaviGuideEnd"); }
        public void notifyOtherAction(int type, int arg1, int arg2, Object obj) {
            calls.add("notifyOtherAction " + type + arg1 + arg2 + obj);
        }
    };

    /**
     * Returns 2 and 7 so forwarded answers differ from the 0 the proxy gives with no callback.
     */
    private final BNOuterTTSPlayerCallback tts = new BNOuterTTSPlayerCallback() {
        public int getTTSState() { calls.add("getTTSState"); return 2; }
        public int playTTSText(String speech, int preempt) { calls.add(speech + preempt); return 7; }
        public void phoneCalling() { calls.add("phoneCalling"); }
        public void phoneHangUp() { calls.add("phoneHangUp"); }
        public void initTTSPlayer() { calls.add("initTTSPlayer"); }
        public void releaseTTSPlayer() { calls.add("releaseTTSPlayer"); }
        public void stopTTS() { calls.add("stopTTS"); }
        public void resumeTTS() { calls.add("resumeTTS"); }
        public void pauseTTS() { calls.add("pauseTTS"); }
    };

    /**
     * Longitude comes first; these points only need to be distinct.
     */
    private final BNRoutePlanNode start = new BNRoutePlanNode(116.30, 40.05, "start");
    private final BNRoutePlanNode end = new BNRoutePlanNode(116.40, 39.90, "end");

    @Before
    public void setUp() {
        // This static field outlives a test; clearing it keeps an earlier test's init from
        // carrying over.
        BaiduNaviSDKLoader.clsLoader = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Matches the "nav" folder name that init passes with the files folder as root.
        resDir = new File(activity.getFilesDir(), "nav");
        resDir.mkdirs();
    }

    /**
     * Creates an empty file of the chosen name in the nav folder, then runs init with the files
     * folder as root, so the file name alone steers each test.
     */
    private void init(String jarName, BNOuterTTSPlayerCallback callback) throws IOException {
        new File(resDir, jarName).createNewFile();
        BaiduNaviManager.getInstance().init(activity, activity.getFilesDir().getPath(), "nav",
                initListener, callback);
    }

    @Test
    public void initLoadsTheEngineJarAndPassesItsAnswers() throws IOException {
        init("BaiduNaviSDK_3.0.jar", tts);
        // A present engine jar yields initStart, then onAuthResult with status 1, then
        // initSuccess.
        assertEquals(Arrays.asList("initStart", "onAuthResult 1", "initSuccess"), calls);
    }

    @Test
    public void initWithoutAnEngineJarFailsAndSkipsTheResourceJar() throws IOException {
        init("BaiduNaviSDK_Resource_3.0.jar", tts);
        // With only the resource jar, init fails at once: no initStart, just initFailed.
        assertEquals(Collections.singletonList("initFailed"), calls);
    }

    @Test
    public void routePlanningNeedsTwoNodesAndAnswersThroughTheListener() throws IOException {
        init("BaiduNaviSDK_3.0.jar", tts);
        calls.clear();
        // One node is refused with false before the listener is called.
        assertFalse(BaiduNaviSDKProxy.launchNavigator(activity, Collections.singletonList(start), 1, true,
                routePlanListener));
        assertTrue(calls.isEmpty());
        // Two nodes reach planning, which still fails here and reports through the listener.
        assertFalse(BaiduNaviSDKProxy.launchNavigator(activity, Arrays.asList(start, end), 1, true,
                routePlanListener));
        assertEquals(Collections.singletonList("onRoutePlanFailed"), calls);
    }

    @Test
    public void routeGuidanceReachesTheEngineAndItsEventsTheListener() throws IOException {
        init("BaiduNaviSDK_3.0.jar", tts);
        calls.clear();
        assertNotNull(BaiduNaviSDKProxy.routeGuideOnCreate(activity, navigationListener));
        BaiduNaviSDKProxy.routeGuideOnResume();
        BaiduNaviSDKProxy.routeGuideOnConfigurationChanged(new Configuration());
        BaiduNaviSDKProxy.routeGuideSetVoiceModeInNavi(1);
        BaiduNaviSDKProxy.routeGuideShowCustomizedLayer(true);
        BaiduNaviSDKProxy.routeGuideSetCustomizedLayerItems(Collections.singletonList(
                new BNRouteGuideManager.CustomizedLayerItem(116.35, 40.0, null)));
        assertFalse(BaiduNaviSDKProxy.routeGuideResetEndNodeInNavi(end));
        BaiduNaviSDKProxy.routeGuideOnPause();
        BaiduNaviSDKProxy.routeGuideOnStop();
        // Lifecycle, layer, voice and end-node calls must not reach the navigation listener.
        assertTrue(calls.isEmpty());
        // Back press and forced quit each report onNaviGuideEnd; notifyOtherAction passes its four
        // arguments through, logged as 456x.
        BaiduNaviSDKProxy.routeGuideOnBackPressed(false);
        BaiduNaviSDKProxy.routeGuideForceQuitNaviWithoutDialog();
        BaiduNaviSDKProxy.notifyOtherAction(4, 5, 6, "x");
        BaiduNaviSDKProxy.routeGuideOnDestroy();
        assertEquals(Arrays.asList("onNaviGuideEnd", "onNaviGuideEnd", "notifyOtherAction 456x"), calls);
    }

    @Test
    public void ttsCallsReachTheAppCallbackOnlyWhenItHasOne() throws IOException {
        init("BaiduNaviSDK_3.0.jar", tts);
        calls.clear();
        // Each proxy TTS call reaches the callback once, in call order, returning its 2 and 7.
        assertEquals(2, BaiduNaviSDKProxy.getTTSState());
        assertEquals(7, BaiduNaviSDKProxy.playTTSText("turn left", 1));
        BaiduNaviSDKProxy.phoneCalling();
        BaiduNaviSDKProxy.phoneHangUp();
        BaiduNaviSDKProxy.initTTSPlayer();
        BaiduNaviSDKProxy.releaseTTSPlayer();
        BaiduNaviSDKProxy.stopTTS();
        BaiduNaviSDKProxy.resumeTTS();
        BaiduNaviSDKProxy.pauseTTS();
        assertEquals(Arrays.asList("getTTSState", "turn left1", "phoneCalling", "phoneHangUp", "initTTSPlayer",
                "releaseTTSPlayer", "stopTTS", "resumeTTS", "pauseTTS"), calls);

        // Initialising again with no callback replaces the earlier one: the proxy returns 0 and
        // logs nothing.
        init("BaiduNaviSDK_3.0.jar", null);
        calls.clear();
        assertEquals(0, BaiduNaviSDKProxy.getTTSState());
        assertEquals(0, BaiduNaviSDKProxy.playTTSText("turn left", 1));
        BaiduNaviSDKProxy.stopTTS();
        assertTrue(calls.isEmpty());
    }

    @Test
    public void engineStateAndResourceFolders() throws IOException {
        init("BaiduNaviSDK_3.0.jar", tts);
        // A successful init sets both the inited and library-loaded flags; uninit clears the
        // first.
        assertTrue(BaiduNaviSDKProxy.isNaviInited());
        assertTrue(BaiduNaviSDKProxy.isNaviSoLoadSuccess());
        BaiduNaviSDKProxy.uninit();
        assertFalse(BaiduNaviSDKProxy.isNaviInited());

        // Both folder getters equal the nav folder until the new-resource flag is set, which
        // switches the current folder to the newres path beneath it.
        assertEquals(resDir.getPath(), BaiduNaviSDKProxy.getSDCardResPath());
        assertEquals(resDir.getPath(), BaiduNaviSDKProxy.getCurResPath());
        assertTrue(BaiduNaviSDKProxy.getNewResPath().startsWith(resDir.getPath() + File.separator));
        BaiduNaviSDKProxy.setNewResFlag(true);
        assertEquals(BaiduNaviSDKProxy.getNewResPath(), BaiduNaviSDKProxy.getCurResPath());
        BaiduNaviSDKProxy.setNewResFlag(false);
        assertEquals(resDir.getPath(), BaiduNaviSDKProxy.getCurResPath());
    }
}
