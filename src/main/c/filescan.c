/*
 * Natives of de.melteza.mobilesecurity.scan.FileScan: file checks and MD5 hashes. A hash goes to
 * Java as two longs, the first eight bytes of the digest (big endian) first.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#include "md5.h"

static jlongArray digest_to_java(JNIEnv *env, const unsigned char digest[16])
{
    jlong halves[2] = { 0, 0 };
    jlongArray result;
    int i;

    for (i = 0; i < 8; i++) {
        halves[0] = (jlong) (((uint64_t) halves[0] << 8) | digest[i]);
        halves[1] = (jlong) (((uint64_t) halves[1] << 8) | digest[8 + i]);
    }
    result = (*env)->NewLongArray(env, 2);
    if (result != NULL) {
        (*env)->SetLongArrayRegion(env, result, 0, 2, halves);
    }
    return result;
}

/* MD5 of the file; false if it cannot be read */
static int md5_file(const char *path, unsigned char digest[16])
{
    unsigned char buffer[65536];
    md5_context ctx;
    size_t n;
    int ok;
    FILE *file = fopen(path, "rb");

    if (file == NULL) {
        return 0;
    }
    md5_init(&ctx);
    while ((n = fread(buffer, 1, sizeof buffer, file)) > 0) {
        md5_update(&ctx, buffer, n);
    }
    ok = !ferror(file);
    fclose(file);
    md5_final(&ctx, digest);
    return ok;
}

/*
 * MD5 of the first contentlen bytes of content; numInitBytes > 0 limits it to that many leading
 * bytes.
 */
JNIEXPORT jlongArray JNICALL Java_de_melteza_mobilesecurity_scan_FileScan_calcHash(JNIEnv *env, jclass cls,
        jbyteArray content, jint contentlen, jint numInitBytes)
{
    unsigned char digest[16];
    md5_context ctx;
    jsize length = content == NULL ? 0 : (*env)->GetArrayLength(env, content);
    jbyte *bytes;

    if (contentlen < length) {
        length = contentlen < 0 ? 0 : contentlen;
    }
    if (numInitBytes > 0 && numInitBytes < length) {
        length = numInitBytes;
    }
    md5_init(&ctx);
    if (length > 0) {
        bytes = (*env)->GetByteArrayElements(env, content, NULL);
        if (bytes == NULL) {
            return NULL;
        }
        md5_update(&ctx, bytes, (size_t) length);
        (*env)->ReleaseByteArrayElements(env, content, bytes, JNI_ABORT);
    }
    md5_final(&ctx, digest);
    return digest_to_java(env, digest);
}

static jboolean check_access(JNIEnv *env, jstring filename, int mode)
{
    const char *path;
    int ok;

    if (filename == NULL) {
        return JNI_FALSE;
    }
    path = (*env)->GetStringUTFChars(env, filename, NULL);
    if (path == NULL) {
        return JNI_FALSE;
    }
    ok = access(path, mode) == 0;
    (*env)->ReleaseStringUTFChars(env, filename, path);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_de_melteza_mobilesecurity_scan_FileScan_isReadable(JNIEnv *env, jclass cls,
        jstring filename)
{
    return check_access(env, filename, R_OK);
}

JNIEXPORT jboolean JNICALL Java_de_melteza_mobilesecurity_scan_FileScan_isWriteable(JNIEnv *env, jclass cls,
        jstring filename)
{
    return check_access(env, filename, W_OK);
}

/* 1 for a symbolic link, 0 for anything else, -1 if the path does not exist */
JNIEXPORT jint JNICALL Java_de_melteza_mobilesecurity_scan_FileScan_isLink(JNIEnv *env, jclass cls,
        jstring filename)
{
    struct stat st;
    const char *path;
    int result;

    if (filename == NULL) {
        return -1;
    }
    path = (*env)->GetStringUTFChars(env, filename, NULL);
    if (path == NULL) {
        return -1;
    }
    result = lstat(path, &st) != 0 ? -1 : S_ISLNK(st.st_mode) ? 1 : 0;
    (*env)->ReleaseStringUTFChars(env, filename, path);
    return result;
}

/* MD5 of the file's content; {0, 0} if it cannot be read */
JNIEXPORT jlongArray JNICALL Java_de_melteza_mobilesecurity_scan_FileScan_calcFullMD5(JNIEnv *env, jclass cls,
        jstring filename)
{
    unsigned char digest[16] = { 0 };
    const char *path;

    if (filename != NULL) {
        path = (*env)->GetStringUTFChars(env, filename, NULL);
        if (path == NULL) {
            return NULL;
        }
        if (!md5_file(path, digest)) {
            memset(digest, 0, sizeof digest);
        }
        (*env)->ReleaseStringUTFChars(env, filename, path);
    }
    return digest_to_java(env, digest);
}
