/*
 * Stand-in for the game's native engine (a host program that is not rebuilt here). It implements
 * each native method the Java side calls, and each prints one line through System.out naming the
 * call and what it received.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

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

JNIEXPORT void JNICALL Java_com_zf_audiofocus_android_AudioFocusManager_onStateChanged(
        JNIEnv *env, jobject self, jlong handle, jint state) {
    say(env, "AudioFocusManager.onStateChanged %lld %d", (long long) handle, (int) state);
}
