/* Stand-in for the game's native library libcocos2dcpp (the Cocos2d-x game itself): it only keeps
 * whether the game's music is playing, which it is at start. */
#include <jni.h>

static int playing = 1;

JNIEXPORT jstring JNICALL Java_com_norvara_popdw_MainActivity_callMusicOff(JNIEnv *env, jobject self) {
    int was = playing;
    playing = 0;
    return (*env)->NewStringUTF(env, was ? "musicon" : "musicoff");
}

JNIEXPORT jstring JNICALL Java_com_norvara_popdw_MainActivity_callMusicOnResume(JNIEnv *env, jobject self) {
    playing = 1;
    return (*env)->NewStringUTF(env, "musicon");
}
