/*
 * Native side of com.u2020.sdk.env.jni.EnvUtils (library "tattoo").
 */
#include <jni.h>

#ifdef __ANDROID__
#include <sys/system_properties.h>
#endif

/*
 * static native boolean detect();
 *
 * JNI_TRUE when this library was compiled for an x86 target.
 */
JNIEXPORT jboolean JNICALL
Java_com_u2020_sdk_env_jni_EnvUtils_detect(JNIEnv *env, jclass clazz) {
    (void) env;
    (void) clazz;
#if defined(__i386__) || defined(__x86_64__)
    return JNI_TRUE;
#else
    return JNI_FALSE;
#endif
}

/*
 * static native String properties(String prop);
 *
 * The system property's value, "" when it is unset or cannot be read.
 */
JNIEXPORT jstring JNICALL
Java_com_u2020_sdk_env_jni_EnvUtils_properties(JNIEnv *env, jclass clazz, jstring prop) {
    (void) clazz;
    if (prop == NULL) {
        return (*env)->NewStringUTF(env, "");
    }
#ifdef __ANDROID__
    {
        char value[PROP_VALUE_MAX] = {0};
        const char *key = (*env)->GetStringUTFChars(env, prop, NULL);
        if (key == NULL) {
            /* OutOfMemoryError is pending. */
            return NULL;
        }
        __system_property_get(key, value);
        (*env)->ReleaseStringUTFChars(env, prop, key);
        return (*env)->NewStringUTF(env, value);
    }
#else
    {
        /*
         * No native property area here (e.g. under Robolectric): ask
         * android.os.SystemProperties. Called from a Java thread, FindClass uses the class loader
         * of EnvUtils, i.e. Robolectric's sandbox loader.
         */
        jclass props = (*env)->FindClass(env, "android/os/SystemProperties");
        jmethodID get;
        jobject value;
        if (props == NULL) {
            (*env)->ExceptionClear(env);
            return (*env)->NewStringUTF(env, "");
        }
        get = (*env)->GetStaticMethodID(env, props, "get", "(Ljava/lang/String;)Ljava/lang/String;");
        if (get == NULL) {
            (*env)->ExceptionClear(env);
            (*env)->DeleteLocalRef(env, props);
            return (*env)->NewStringUTF(env, "");
        }
        value = (*env)->CallStaticObjectMethod(env, props, get, prop);
        (*env)->DeleteLocalRef(env, props);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionClear(env);
            return (*env)->NewStringUTF(env, "");
        }
        if (value == NULL) {
            return (*env)->NewStringUTF(env, "");
        }
        return (jstring) value;
    }
#endif
}
