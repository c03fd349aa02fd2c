/*
 * Stand-in for the native picture decoder "bmpdecoder" (libbmpdecoder.so), which is not to be had.
 * It takes the payload after the 24-byte picture header as ready 24-bit BMP pixel rows: DecodedImage
 * copies the source buffer given to DecoderInit into the destination buffer and answers {1, 0, 0},
 * where 0, 0 tell ZImageDecodingHelper to use the size from the picture header.
 */
#include <jni.h>
#include <string.h>

static jbyteArray g_src;
static jbyteArray g_dst;

JNIEXPORT jint JNICALL Java_com_dalrolor_videohelper_VideoManage_ZImageDecodingHelper_DecoderInit(
        JNIEnv *env, jclass cls, jbyteArray src, jbyteArray dst, jshortArray width, jshortArray height)
{
    if (g_src) (*env)->DeleteGlobalRef(env, g_src);
    if (g_dst) (*env)->DeleteGlobalRef(env, g_dst);
    g_src = (*env)->NewGlobalRef(env, src);
    g_dst = (*env)->NewGlobalRef(env, dst);
    return 1;
}

static jintArray decode(JNIEnv *env)
{
    jint result[3] = {0, 0, 0};
    if (g_src && g_dst) {
        jsize n = (*env)->GetArrayLength(env, g_src);
        if ((*env)->GetArrayLength(env, g_dst) < n) n = (*env)->GetArrayLength(env, g_dst);
        jbyte *s = (*env)->GetPrimitiveArrayCritical(env, g_src, NULL);
        jbyte *d = (*env)->GetPrimitiveArrayCritical(env, g_dst, NULL);
        memcpy(d, s, (size_t) n);
        (*env)->ReleasePrimitiveArrayCritical(env, g_dst, d, 0);
        (*env)->ReleasePrimitiveArrayCritical(env, g_src, s, JNI_ABORT);
        result[0] = 1;
    }
    jintArray out = (*env)->NewIntArray(env, 3);
    (*env)->SetIntArrayRegion(env, out, 0, 3, result);
    return out;
}

JNIEXPORT jintArray JNICALL Java_com_dalrolor_videohelper_VideoManage_ZImageDecodingHelper_DecodedImage(
        JNIEnv *env, jclass cls, jint mode)
{
    return decode(env);
}

JNIEXPORT jintArray JNICALL Java_com_dalrolor_videohelper_VideoManage_ZImageDecodingHelper_DecodedImageNoIsp(
        JNIEnv *env, jclass cls, jint mode)
{
    return decode(env);
}
