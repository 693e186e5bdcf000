/*
 * Stand-in for the MakSekure native library: LoadMakSekure.MitAdsService() returns the ad
 * server's base url, System.getProperty("maksekure.base.url", "http://127.0.0.1:8080/").
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libMakSekure.so MakSekure.c
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_bma_apps_studio_skull_MitUtils_LoadMakSekure_MitAdsService(JNIEnv *env, jobject self)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "maksekure.base.url"),
            (*env)->NewStringUTF(env, "http://127.0.0.1:8080/"));
}
