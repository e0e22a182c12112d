package com.solsatra.glf;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * The platform chooser's shape, so that GL2JNIView can hand a chooser to the platform view.
 */
public interface EglConfigChooser extends android.opengl.GLSurfaceView.EGLConfigChooser {
	EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
}
