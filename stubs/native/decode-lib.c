/* Stand-in for the app's native "decode-lib": hands DecodeUtils keys of our own choosing
 * (DES key and IV: 8 bytes each; AES-128 key and IV: 16 bytes each). The stand-in servers in
 * stubs/server encrypt their answers with the same keys (stubs/server/data/keys.properties). */
#include <jni.h>

static jstring str(JNIEnv *env, const char *s) { return (*env)->NewStringUTF(env, s); }

JNIEXPORT jstring JNICALL Java_com_free_base_utils_DecodeUtils_uk(JNIEnv *env, jclass c) { return str(env, "Ez8kQ3vN"); }
JNIEXPORT jstring JNICALL Java_com_free_base_utils_DecodeUtils_uiv(JNIEnv *env, jclass c) { return str(env, "p1Lm7sXc"); }
JNIEXPORT jstring JNICALL Java_com_free_base_utils_DecodeUtils_dk(JNIEnv *env, jclass c) { return str(env, "Gq4tV9wZ2bR6yH3k"); }
JNIEXPORT jstring JNICALL Java_com_free_base_utils_DecodeUtils_div(JNIEnv *env, jclass c) { return str(env, "mN5xC8uJ1eT7oP0a"); }
