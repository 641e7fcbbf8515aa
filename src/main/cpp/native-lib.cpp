#include <jni.h>

// SERVER_URL is the pom's server.url, handed to g++ as a define.
extern "C" JNIEXPORT jstring JNICALL
Java_com_valrono_MainActivity_stringFromJNI(JNIEnv *env, jobject /* this */) {
    return env->NewStringUTF(SERVER_URL);
}
