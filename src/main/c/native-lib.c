/* native-lib: CategoryDataActivity and VideoPlayActivity load it when their classes load; they
 * declare no native method, so it only tells the VM which JNI version it speaks. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
