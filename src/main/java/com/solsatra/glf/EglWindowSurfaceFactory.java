package com.solsatra.glf;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Creates the window surface and records it in the view for swapBuffers and makeCurrent.
 */
class EglWindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {
	private final GL2JNIView view;

	EglWindowSurfaceFactory(GL2JNIView view) {
		this.view = view;
	}

	public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
		EGLSurface surface = null;
		try {
			surface = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
		} catch (IllegalArgumentException e) {
			// The window is gone already; GLSurfaceView then waits for a new one.
		}
		view.egl = egl;
		view.eglDisplay = display;
		view.eglSurface = surface;
		if (view.eglSurfaces != null)
			view.eglSurfaces[1] = surface;
		return surface;
	}

	public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
		egl.eglDestroySurface(display, surface);
		view.eglSurface = null;
	}
}
