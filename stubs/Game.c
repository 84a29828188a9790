/* Stand-in for the native game library "Game": each method the Java side declares native logs
 * its arguments through android.util.Log under the tag "Game". */
#include <jni.h>
#include <stdio.h>

static void logGame(JNIEnv *env, const char *text)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "Game"), (*env)->NewStringUTF(env, text));
}

static void logSkuResult(JNIEnv *env, const char *name, jstring sku, jboolean success)
{
    char text[512];
    const char *chars = (*env)->GetStringUTFChars(env, sku, NULL);
    snprintf(text, sizeof text, "%s %s %s", name, chars, success ? "true" : "false");
    (*env)->ReleaseStringUTFChars(env, sku, chars);
    logGame(env, text);
}

JNIEXPORT void JNICALL Java_com_external_gamecenter_GameCenterActivity_nativeSignInResult(JNIEnv *env, jobject self, jboolean signedIn)
{
    logGame(env, signedIn ? "nativeSignInResult true" : "nativeSignInResult false");
}

JNIEXPORT void JNICALL Java_com_external_gamecenter_GameCenterActivity_nativeLeadeboardDataResult(JNIEnv *env, jobject self, jstring leaderboardId, jlong score, jlong rank)
{
    char text[512];
    const char *id = (*env)->GetStringUTFChars(env, leaderboardId, NULL);
    snprintf(text, sizeof text, "nativeLeadeboardDataResult %s %lld %lld", id, (long long)score, (long long)rank);
    (*env)->ReleaseStringUTFChars(env, leaderboardId, id);
    logGame(env, text);
}

JNIEXPORT void JNICALL Java_com_external_inapp_InApp_nativePurchaseResult(JNIEnv *env, jobject self, jstring sku, jboolean success)
{
    logSkuResult(env, "nativePurchaseResult", sku, success);
}

JNIEXPORT void JNICALL Java_com_external_inapp_InApp_nativeConsumeResult(JNIEnv *env, jobject self, jstring sku, jboolean success)
{
    logSkuResult(env, "nativeConsumeResult", sku, success);
}
