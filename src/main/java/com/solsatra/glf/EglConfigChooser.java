package com.solsatra.glf;

/**
 * The platform chooser's shape, chooseConfig(EGL10, EGLDisplay), so that GL2JNIView can hand a
 * chooser to the platform view.
 */
public interface EglConfigChooser extends android.opengl.GLSurfaceView.EGLConfigChooser {
}
