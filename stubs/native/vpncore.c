/* Stand-in for the app's native "vpncore" (the VPN core library): its support check reports
 * that this machine is supported. */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_easy_vpn_vpn_VpnAppManager_b(JNIEnv *env, jclass c, jobject context) { return JNI_TRUE; }
