/*
 * will_native: the JNI natives of space.quadavio.client.OtaDeflater over zlib.
 * create makes a deflate stream (raw when nowrap), destroy frees it, adler reads its checksum,
 * and process runs one deflate call over a window of the input and output arrays. process
 * returns (consumed << 32) | produced, with the top bit set once the stream has ended.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <zlib.h>

static void throw_new(JNIEnv *env, const char *cls, const char *msg) {
    jclass c = (*env)->FindClass(env, cls);
    if (c != NULL) {
        (*env)->ThrowNew(env, c, msg);
    }
}

JNIEXPORT jlong JNICALL
Java_space_quadavio_client_OtaDeflater_create(JNIEnv *env, jobject self, jint level, jint strategy, jboolean nowrap) {
    z_stream *strm = calloc(1, sizeof(z_stream));
    if (strm == NULL) {
        throw_new(env, "java/lang/OutOfMemoryError", "OTA deflater");
        return 0;
    }
    int rc = deflateInit2(strm, level, Z_DEFLATED, nowrap ? -MAX_WBITS : MAX_WBITS, 8, strategy);
    if (rc != Z_OK) {
        free(strm);
        if (rc == Z_MEM_ERROR) {
            throw_new(env, "java/lang/OutOfMemoryError", "OTA deflater");
        } else {
            throw_new(env, "java/lang/IllegalArgumentException", "Bad OTA deflater level or strategy");
        }
        return 0;
    }
    return (jlong) (intptr_t) strm;
}

JNIEXPORT void JNICALL
Java_space_quadavio_client_OtaDeflater_destroy(JNIEnv *env, jobject self, jlong handle) {
    z_stream *strm = (z_stream *) (intptr_t) handle;
    if (strm != NULL) {
        deflateEnd(strm);
        free(strm);
    }
}

JNIEXPORT jint JNICALL
Java_space_quadavio_client_OtaDeflater_adler(JNIEnv *env, jobject self, jlong handle) {
    z_stream *strm = (z_stream *) (intptr_t) handle;
    return strm == NULL ? 1 : (jint) strm->adler;
}

JNIEXPORT jlong JNICALL
Java_space_quadavio_client_OtaDeflater_process(JNIEnv *env, jobject self, jlong handle,
        jbyteArray input, jint inOff, jint inLen, jbyteArray output, jint outOff, jint outLen, jint flush) {
    z_stream *strm = (z_stream *) (intptr_t) handle;
    if (strm == NULL) {
        throw_new(env, "java/lang/IllegalStateException", "OTA deflater has no stream");
        return 0;
    }
    if (inOff < 0 || inLen < 0 || inOff > (*env)->GetArrayLength(env, input) - inLen
            || outOff < 0 || outLen < 0 || outOff > (*env)->GetArrayLength(env, output) - outLen) {
        throw_new(env, "java/lang/ArrayIndexOutOfBoundsException", "OTA deflater window");
        return 0;
    }
    jbyte *in = (*env)->GetPrimitiveArrayCritical(env, input, NULL);
    if (in == NULL) {
        return 0;
    }
    jbyte *out = (*env)->GetPrimitiveArrayCritical(env, output, NULL);
    if (out == NULL) {
        (*env)->ReleasePrimitiveArrayCritical(env, input, in, JNI_ABORT);
        return 0;
    }
    strm->next_in = (Bytef *) (in + inOff);
    strm->avail_in = (uInt) inLen;
    strm->next_out = (Bytef *) (out + outOff);
    strm->avail_out = (uInt) outLen;
    int rc = deflate(strm, flush);
    jlong consumed = (jlong) inLen - strm->avail_in;
    jlong produced = (jlong) outLen - strm->avail_out;
    strm->next_in = Z_NULL;
    strm->next_out = Z_NULL;
    (*env)->ReleasePrimitiveArrayCritical(env, output, out, 0);
    (*env)->ReleasePrimitiveArrayCritical(env, input, in, JNI_ABORT);
    if (rc != Z_OK && rc != Z_STREAM_END && rc != Z_BUF_ERROR) {
        throw_new(env, "java/io/IOException", strm->msg != NULL ? strm->msg : "OTA deflate failed");
        return 0;
    }
    jlong result = (consumed << 32) | produced;
    if (rc == Z_STREAM_END) {
        result |= (jlong) INT64_MIN;
    }
    return result;
}
