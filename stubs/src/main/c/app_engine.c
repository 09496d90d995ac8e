/*
 * Stand-in for the native engine library app_BaiduPanoApplib, which can't be had here.
 * It implements the native methods of com.baidu.pplatform.comjni.engine.AppEngine plainly:
 * init, start, stop and uninit succeed; setKey keeps nothing.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_baidu_pplatform_comjni_engine_AppEngine_init(JNIEnv *env, jclass cls) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_baidu_pplatform_comjni_engine_AppEngine_start(JNIEnv *env, jclass cls) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_baidu_pplatform_comjni_engine_AppEngine_stop(JNIEnv *env, jclass cls) {
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_baidu_pplatform_comjni_engine_AppEngine_uninit(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_com_baidu_pplatform_comjni_engine_AppEngine_setKey(JNIEnv *env, jclass cls,
        jstring key, jstring value) {
}
