/*
 * Natives of de.melteza.mobilesecurity.secsrv.SecSrv, which share this library with the scan
 * engine. The URL check asks the vendor's cloud, which is not part of this build, so every URL
 * is answered "no connection" (ServerResponse flag 16), as when the device is offline.
 */
#include <jni.h>

#define FLAG_NOCONNECTION 16

JNIEXPORT jint JNICALL Java_de_melteza_mobilesecurity_secsrv_SecSrv_RequestUrlEx(JNIEnv *env, jobject self,
        jstring url)
{
    return FLAG_NOCONNECTION;
}

/* the folder for the engine's cache; nothing is cached without the cloud */
JNIEXPORT void JNICALL Java_de_melteza_mobilesecurity_secsrv_SecSrv_SetFilesPath(JNIEnv *env, jobject self,
        jstring path)
{
}
