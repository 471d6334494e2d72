/*
 * Stand-in for the game's native engine (a host program that is not rebuilt here). It implements
 * each native method the Java side calls, and each prints one line through System.out naming the
 * call and what it received.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static void say(JNIEnv *env, const char *fmt, ...) {
    char line[2048];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(line, sizeof line, fmt, ap);
    va_end(ap);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println",
                                            "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* Copies a Java string into buf ("null" for null). */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t size) {
    if (s == NULL) {
        snprintf(buf, size, "null");
        return buf;
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return buf;
}

/* Calls a String getter of obj. */
static const char *get(JNIEnv *env, jobject obj, const char *getter, char *buf, size_t size) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), getter, "()Ljava/lang/String;");
    return str(env, (*env)->CallObjectMethod(env, obj, m), buf, size);
}

JNIEXPORT void JNICALL Java_com_zf_audiofocus_android_AudioFocusManager_onStateChanged(
        JNIEnv *env, jobject self, jlong handle, jint state) {
    say(env, "AudioFocusManager.onStateChanged %lld %d", (long long) handle, (int) state);
}

JNIEXPORT void JNICALL Java_billing_natives_BillingNatives_sendNotify(
        JNIEnv *env, jclass cls, jstring message, jstring status) {
    char a[512], b[512];
    say(env, "BillingNatives.sendNotify %s %s", str(env, message, a, sizeof a), str(env, status, b, sizeof b));
}

JNIEXPORT void JNICALL Java_billing_natives_BillingNatives_sendFailure(
        JNIEnv *env, jclass cls, jstring failure) {
    char a[512];
    say(env, "BillingNatives.sendFailure %s", str(env, failure, a, sizeof a));
}

JNIEXPORT void JNICALL Java_billing_natives_BillingNatives_sendRestore(JNIEnv *env, jclass cls) {
    say(env, "BillingNatives.sendRestore");
}

JNIEXPORT void JNICALL Java_billing_natives_BillingNatives_sendQuery(
        JNIEnv *env, jclass cls, jstring status) {
    char a[512];
    say(env, "BillingNatives.sendQuery %s", str(env, status, a, sizeof a));
}

JNIEXPORT void JNICALL Java_billing_natives_BillingNatives_sendInit(JNIEnv *env, jclass cls) {
    say(env, "BillingNatives.sendInit");
}

JNIEXPORT void JNICALL Java_billing_natives_BillingNatives_sendConfirm(
        JNIEnv *env, jclass cls, jstring orderId) {
    char a[512];
    say(env, "BillingNatives.sendConfirm %s", str(env, orderId, a, sizeof a));
}

JNIEXPORT void JNICALL Java_billing_natives_BillingNatives_sendPurchase(
        JNIEnv *env, jclass cls, jstring sku, jstring orderId, jint quantity, jstring receipt,
        jstring signedData, jstring productId, jstring currencyCode, jdouble priceAmount) {
    char a[256], b[256], c[256], d[256], e[256], f[64];
    say(env, "BillingNatives.sendPurchase %s %s %d %s %s %s %s %.2f", str(env, sku, a, sizeof a),
        str(env, orderId, b, sizeof b), (int) quantity, str(env, receipt, c, sizeof c),
        str(env, signedData, d, sizeof d), str(env, productId, e, sizeof e),
        str(env, currencyCode, f, sizeof f), (double) priceAmount);
}

JNIEXPORT void JNICALL Java_billing_natives_BillingNatives_sendLog(
        JNIEnv *env, jclass cls, jstring status) {
    char a[512];
    say(env, "BillingNatives.sendLog %s", str(env, status, a, sizeof a));
}

JNIEXPORT void JNICALL Java_billing_natives_BillingNatives_sendProductEvent(
        JNIEnv *env, jclass cls, jstring key, jstring value) {
    char a[512], b[512];
    say(env, "BillingNatives.sendProductEvent %s %s", str(env, key, a, sizeof a), str(env, value, b, sizeof b));
}

JNIEXPORT void JNICALL Java_com_zf_socialgamingnetwork_ZGooglePlayServices_nativeScorerSignedIn(
        JNIEnv *env, jobject self) {
    say(env, "ZGooglePlayServices.nativeScorerSignedIn");
}

JNIEXPORT void JNICALL Java_com_zf_socialgamingnetwork_ZGooglePlayServices_nativeScorerSignedOut(
        JNIEnv *env, jobject self) {
    say(env, "ZGooglePlayServices.nativeScorerSignedOut");
}

JNIEXPORT void JNICALL Java_com_zf_socialgamingnetwork_ZGooglePlayServices_nativeUpdateAchievement(
        JNIEnv *env, jobject self, jobject achievement) {
    jclass cls = (*env)->GetObjectClass(env, achievement);
    jboolean unlocked = (*env)->CallBooleanMethod(env, achievement, (*env)->GetMethodID(env, cls, "isUnlocked", "()Z"));
    jfloat progress = (*env)->CallFloatMethod(env, achievement, (*env)->GetMethodID(env, cls, "getProgress", "()F"));
    char a[512];
    say(env, "ZGooglePlayServices.nativeUpdateAchievement %s %s %g", get(env, achievement, "getName", a, sizeof a),
        unlocked ? "unlocked" : "locked", (double) progress);
}

JNIEXPORT void JNICALL Java_com_zf_socialgamingnetwork_ZGooglePlus_onLocalPlayerReceived(
        JNIEnv *env, jclass cls, jobject player) {
    char id[256], name[256], image[512], language[64], gender[64];
    say(env, "ZGooglePlus.onLocalPlayerReceived %s %s %s %s %s", get(env, player, "getId", id, sizeof id),
        get(env, player, "getDisplayName", name, sizeof name), get(env, player, "getImageUrl", image, sizeof image),
        get(env, player, "getLanguage", language, sizeof language), get(env, player, "getGender", gender, sizeof gender));
}

JNIEXPORT void JNICALL Java_com_zf_socialgamingnetwork_ZGooglePlus_onPlayerReceived(
        JNIEnv *env, jclass cls, jobject player) {
    char id[256], name[256];
    say(env, "ZGooglePlus.onPlayerReceived %s %s", get(env, player, "getId", id, sizeof id),
        get(env, player, "getDisplayName", name, sizeof name));
}

JNIEXPORT void JNICALL Java_com_zf_socialgamingnetwork_ZGooglePlus_onLoadError(
        JNIEnv *env, jclass cls, jstring personId, jstring error) {
    char a[256], b[256];
    say(env, "ZGooglePlus.onLoadError %s %s", str(env, personId, a, sizeof a), str(env, error, b, sizeof b));
}

JNIEXPORT void JNICALL Java_com_zf_socialgamingnetwork_ZGooglePlus_onFriendsReceived(
        JNIEnv *env, jclass cls, jobject friends) {
    jclass iterator = (*env)->GetObjectClass(env, friends);
    jmethodID hasNext = (*env)->GetMethodID(env, iterator, "hasNext", "()Z");
    jmethodID next = (*env)->GetMethodID(env, iterator, "next", "()Ljava/lang/Object;");
    char line[1536] = "ZGooglePlus.onFriendsReceived", id[256], name[256];
    size_t used = strlen(line);
    while ((*env)->CallBooleanMethod(env, friends, hasNext)) {
        jobject player = (*env)->CallObjectMethod(env, friends, next);
        used += snprintf(line + used, used < sizeof line ? sizeof line - used : 0, " [%s %s]",
                         get(env, player, "getId", id, sizeof id), get(env, player, "getDisplayName", name, sizeof name));
    }
    say(env, "%s", line);
}

JNIEXPORT void JNICALL Java_com_zf_screenrecorder_ScreenRecorder_stateChanged(
        JNIEnv *env, jobject self, jint state) {
    say(env, "ScreenRecorder.stateChanged %d", (int) state);
}

JNIEXPORT void JNICALL Java_com_zf_pushes_ZPushes_remoteNotificationReceived(
        JNIEnv *env, jclass cls, jboolean inFront) {
    say(env, "ZPushes.remoteNotificationReceived %s", inFront ? "true" : "false");
}
