/* Stand-in for the game's native library, libBolderline.so: it implements WelneRix's native
   methods and logs what each one receives through android.util.Log under the tag "Bolderline". */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void logLine(JNIEnv *env, const char *line)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "Bolderline"), (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_github_welnerix_WelneRix_initExtension(JNIEnv *env, jobject self)
{
    logLine(env, "initExtension");
}

JNIEXPORT void JNICALL Java_com_github_welnerix_WelneRix_endExtension(JNIEnv *env, jobject self)
{
    logLine(env, "endExtension");
}

JNIEXPORT void JNICALL Java_com_github_welnerix_WelneRix_nativeUserActivityCallback(JNIEnv *env, jobject self, jint sid, jint type)
{
    char line[80];
    snprintf(line, sizeof line, "nativeUserActivityCallback %d %d", sid, type);
    logLine(env, line);
}

/* Logs the name, the code, then each string after a space. */
static void logStrings(JNIEnv *env, const char *name, jint code, jstring *texts, jsize count)
{
    size_t size = strlen(name) + 16;
    const char *chars[count > 0 ? count : 1];
    for (jsize k = 0; k < count; k++)
    {
        chars[k] = texts[k] ? (*env)->GetStringUTFChars(env, texts[k], NULL) : "null";
        size += strlen(chars[k]) + 1;
    }
    char *line = malloc(size);
    int length = sprintf(line, "%s %d", name, code);
    for (jsize k = 0; k < count; k++)
    {
        length += sprintf(line + length, " %s", chars[k]);
        if (texts[k])
            (*env)->ReleaseStringUTFChars(env, texts[k], chars[k]);
    }
    logLine(env, line);
    free(line);
}

JNIEXPORT void JNICALL Java_com_github_welnerix_WelneRix_nativeUserActivityStringCallback(JNIEnv *env, jobject self, jint sid, jstring text)
{
    logStrings(env, "nativeUserActivityStringCallback", sid, &text, 1);
}

JNIEXPORT void JNICALL Java_com_github_welnerix_WelneRix_IAPCallback(JNIEnv *env, jobject self, jint code, jobjectArray strings)
{
    jsize count = strings ? (*env)->GetArrayLength(env, strings) : 0;
    jstring texts[count > 0 ? count : 1];
    for (jsize k = 0; k < count; k++)
        texts[k] = (*env)->GetObjectArrayElement(env, strings, k);
    logStrings(env, "IAPCallback", code, texts, count);
}
