package com.solsatra.glf;

import android.view.ViewParent;

import java.lang.reflect.Method;

/**
 * The bridge to the native engine. getViewSettings fills the view settings below, which the
 * config chooser reads.
 */
public class GL2JNILib {
	public static int colorBits;
	public static int depthBits;
	public static int stencilBits;
	public static int coverage;
	public static int extendedConfig;
	public static boolean compatibleDevice = true;

	public static native void initGL();

	public static native void getViewSettings();

	public static native void init();

	public static native void step();

	public static native void resize(int width, int height);

	public static native void stateChanged(boolean created);

	public static native void setResourcePath(String path);

	public static native void touchEvent(int action, int x, int y, int pointerId);

	public static native void accelerometerEvent(float x, float y, float z);

	/**
	 * Asks the view root to deliver touchpad events as pointer events, which only the Xperia
	 * Play's view root offers. Returns false where it has no such method.
	 */
	public static boolean processTouchpadAsPointer(int touchpad, ViewParent viewRoot, boolean enable) {
		try {
			Method method = viewRoot.getClass().getMethod("setProcessPositionEvents", boolean.class);
			method.invoke(viewRoot, enable);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
