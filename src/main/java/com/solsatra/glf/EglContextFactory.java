package com.solsatra.glf;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Creates the ES2 render context, and a second context sharing it on a 1x1 pbuffer for the
 * engine's second thread. Index 0 of the view's eglContexts and eglSurfaces is that second
 * context, index 1 the render context (its window surface comes from EglWindowSurfaceFactory).
 */
class EglContextFactory implements GLSurfaceView.EGLContextFactory {
	private final GL2JNIView view;

	EglContextFactory(GL2JNIView view) {
		this.view = view;
	}

	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
		int[] attribs = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
		EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribs);
		EGLContext shared = egl.eglCreateContext(display, config, context, attribs);
		EGLSurface pbuffer = egl.eglCreatePbufferSurface(display, config, GL2JNIView.eglDefaultAttribs);
		GL2JNIView.checkEglError("createContext", egl);
		view.egl = egl;
		view.eglDisplay = display;
		view.eglContexts = new EGLContext[] { shared, context };
		view.eglSurfaces = new EGLSurface[] { pbuffer, view.eglSurface };
		return context;
	}

	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		if (view.eglContexts != null) {
			egl.eglDestroyContext(display, view.eglContexts[0]);
			egl.eglDestroySurface(display, view.eglSurfaces[0]);
			view.eglContexts = null;
			view.eglSurfaces = null;
		}
		egl.eglDestroyContext(display, context);
	}
}
