/*
 * Stand-in for the game's native engine, libAndroid.so. The real engine is not rebuilt: each entry
 * point only prints one line with its name and arguments through Java's System.out, so that a
 * reader or a test sees what the engine was handed. GL2JNILib.getViewSettings hands back a plain
 * RGBA8888 config, Game.nativeCanInterrupt always allows a pause, GLGame.isLoading is false.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define GLGAME(name) JNICALL Java_com_solsatra_android_GAND_GloftA7HP_GLGame_##name
#define GAME(name) JNICALL Java_com_solsatra_android_GAND_GloftA7HP_Game_##name
#define MISC(name) JNICALL Java_com_solsatra_android_GAND_GloftA7HP_Misc_##name
#define LIB(name) JNICALL Java_com_solsatra_glf_GL2JNILib_##name
#define B(z) ((z) ? "true" : "false")

/* Prints "engine: " and the formatted text as one line on System.out. */
static void say(JNIEnv *env, const char *fmt, ...)
{
	char line[1024] = "engine: ";
	va_list args;
	va_start(args, fmt);
	vsnprintf(line + 8, sizeof line - 8, fmt, args);
	va_end(args);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
		(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* Copies String.valueOf(value) into buf. */
static const char *text(JNIEnv *env, jobject value, char *buf, int size)
{
	jclass string = (*env)->FindClass(env, "java/lang/String");
	jstring s = (jstring) (*env)->CallStaticObjectMethod(env, string,
		(*env)->GetStaticMethodID(env, string, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;"), value);
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buf, size, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return buf;
}

static void setInt(JNIEnv *env, jclass cls, const char *name, jint value)
{
	(*env)->SetStaticIntField(env, cls, (*env)->GetStaticFieldID(env, cls, name, "I"), value);
}

/* GLGame */
void GLGAME(Init)(JNIEnv *env, jclass c) { say(env, "GLGame.Init()"); }
jboolean GLGAME(isLoading)(JNIEnv *env, jclass c) { say(env, "GLGame.isLoading() = false"); return JNI_FALSE; }
void GLGAME(isWindowFocus)(JNIEnv *env, jclass c, jboolean focus) { say(env, "GLGame.isWindowFocus(%s)", B(focus)); }
void GLGAME(nativeHandleKey)(JNIEnv *env, jclass c, jint key, jboolean up) { say(env, "GLGame.nativeHandleKey(%d, %s)", key, B(up)); }
void GLGAME(pauseGame)(JNIEnv *env, jclass c) { say(env, "GLGame.pauseGame()"); }
void GLGAME(resumeGame)(JNIEnv *env, jclass c) { say(env, "GLGame.resumeGame()"); }
void GLGAME(requestIGM)(JNIEnv *env, jclass c) { say(env, "GLGame.requestIGM()"); }
void GLGAME(nativeOnLowMemory)(JNIEnv *env, jclass c) { say(env, "GLGame.nativeOnLowMemory()"); }
void GLGAME(nativeHideKeyboard)(JNIEnv *env, jclass c) { say(env, "GLGame.nativeHideKeyboard()"); }
void GLGAME(nativeonEditorAction)(JNIEnv *env, jclass c, jstring msg)
{
	char buf[512];
	say(env, "GLGame.nativeonEditorAction(%s)", text(env, msg, buf, sizeof buf));
}
void GLGAME(nativeHandleMessage)(JNIEnv *env, jclass c, jobject msg)
{
	char buf[512];
	say(env, "GLGame.nativeHandleMessage(%s)", text(env, msg, buf, sizeof buf));
}

/* Game */
void GAME(nativeInit)(JNIEnv *env, jclass c) { say(env, "Game.nativeInit()"); }
void GAME(nativeOnKeyDown)(JNIEnv *env, jclass c, jint key) { say(env, "Game.nativeOnKeyDown(%d)", key); }
void GAME(nativeOnKeyUp)(JNIEnv *env, jclass c, jint key) { say(env, "Game.nativeOnKeyUp(%d)", key); }
void GAME(nativeOrientation)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z) { say(env, "Game.nativeOrientation(%.2f, %.2f, %.2f)", x, y, z); }
void GAME(nativeAccelerator)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z) { say(env, "Game.nativeAccelerator(%.2f, %.2f, %.2f)", x, y, z); }
jint GAME(nativeCanInterrupt)(JNIEnv *env, jclass c) { say(env, "Game.nativeCanInterrupt() = 1"); return 1; }
void GAME(nativeGetInfo)(JNIEnv *env, jclass c, jstring a, jstring b, jstring d, jstring e)
{
	char s1[256], s2[256], s3[256], s4[256];
	say(env, "Game.nativeGetInfo(%s, %s, %s, %s)", text(env, a, s1, 256), text(env, b, s2, 256),
		text(env, d, s3, 256), text(env, e, s4, 256));
}

/* Misc */
void MISC(initVideoPlayer)(JNIEnv *env, jclass c) { say(env, "Misc.initVideoPlayer()"); }
void MISC(initTemplateJNI)(JNIEnv *env, jclass c) { say(env, "Misc.initTemplateJNI()"); }

/* GL2JNILib */
void LIB(initGL)(JNIEnv *env, jclass c) { say(env, "GL2JNILib.initGL()"); }
void LIB(init)(JNIEnv *env, jclass c) { say(env, "GL2JNILib.init()"); }
void LIB(step)(JNIEnv *env, jclass c) { say(env, "GL2JNILib.step()"); }
void LIB(resize)(JNIEnv *env, jclass c, jint w, jint h) { say(env, "GL2JNILib.resize(%d, %d)", w, h); }
void LIB(stateChanged)(JNIEnv *env, jclass c, jboolean created) { say(env, "GL2JNILib.stateChanged(%s)", B(created)); }
void LIB(touchEvent)(JNIEnv *env, jclass c, jint action, jint x, jint y, jint id) { say(env, "GL2JNILib.touchEvent(%d, %d, %d, %d)", action, x, y, id); }
void LIB(accelerometerEvent)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z) { say(env, "GL2JNILib.accelerometerEvent(%.2f, %.2f, %.2f)", x, y, z); }
void LIB(setResourcePath)(JNIEnv *env, jclass c, jstring path)
{
	char buf[512];
	say(env, "GL2JNILib.setResourcePath(%s)", text(env, path, buf, sizeof buf));
}
void LIB(getViewSettings)(JNIEnv *env, jclass c)
{
	setInt(env, c, "colorBits", 32);
	setInt(env, c, "depthBits", 24);
	setInt(env, c, "stencilBits", 8);
	setInt(env, c, "coverage", 0);
	setInt(env, c, "extendedConfig", 0);
	say(env, "GL2JNILib.getViewSettings() = 32, 24, 8, 0, 0");
}
