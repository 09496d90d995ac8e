/*
 * Speech-player callbacks the app hands to BaiduNaviManager.init; the proxy forwards its TTS calls
 * here, or returns 0 when no callback was given.
 */
package com.baidu.navisdk.adapter;

/**
 * 应用提供给导航引擎的语音播报回调
 */
public interface BNOuterTTSPlayerCallback {
    int getTTSState();

    int playTTSText(String speech, int bPreempt);

    void phoneCalling();

    void phoneHangUp();

    void initTTSPlayer();

    void releaseTTSPlayer();

    void stopTTS();

    void resumeTTS();

    void pauseTTS();
}
