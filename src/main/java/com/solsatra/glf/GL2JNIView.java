package com.solsatra.glf;

import android.content.Context;
import android.graphics.PixelFormat;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * swapBuffers and makeCurrent use egl and eglDisplay, so the EGL factories must set these first.
 */
public class GL2JNIView extends GLSurfaceView {

	static String TAG = "GL2JNIView";
	private static final boolean debug = false;
	static int eglVersionKeyA = 12512;
	static int eglVersionKeyB = 12513;
	static int eglVersionKeyC = 12514;
	static int eglVersionKeyD = 12515;
	static int glesVersion = 4;
	static int eglContextClientVersion = 12440;
	static int[] eglDefaultAttribs = { 
				EGL10.EGL_WIDTH, 1, 
				EGL10.EGL_HEIGHT, 1, 
				EGL10.EGL_NONE 
			};
	
	private static int eglErrorCount = 0;
	
	EGL10 egl = null;
	EGLDisplay eglDisplay = null;
	EGLSurface eglSurface = null;
	EGLContext eglContexts[] = null;
	EGLSurface eglSurfaces[] = null;

	public GL2JNIView(Context context, boolean translucent) {
		super(context);
		// Keeping the context across pause lets native GL resources survive onPause and onResume.
		setPreserveEGLContextOnPause(true);
		setupEgl(translucent);
	}

	private void setupEgl(boolean translucent) {
		if (translucent)
			this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setEGLContextFactory(new EglContextFactory(this));
		setEGLWindowSurfaceFactory(new EglWindowSurfaceFactory(this));
		setEGLConfigChooser(new GL2JNIView$ConfigChooser());
		setRenderer(new GL2JNIView$Renderer());
	}

	/**
	 * Empties the pending EGL error queue so later checks see only new errors. Returns false if
	 * any error was pending, but returns true after more than 100 errors.
	 */
	static boolean checkEglError(String prompt, EGL10 egl) {
		boolean ok = true;
		if (eglErrorCount == 0) {
			while (egl.eglGetError() != EGL10.EGL_SUCCESS) {
				eglErrorCount++;
				if (eglErrorCount > 100)
					return true;
				ok = false;
			}
		}
		eglErrorCount = 0;
		return ok;
	}

	public final void swapBuffers() {
		// The error is read and discarded so it does not show up in a later checkEglError.
		if (!egl.eglSwapBuffers(eglDisplay, eglSurface)) {
			egl.eglGetError();
		}
	}

	/**
	 * A negative threadId releases the current context. Otherwise the surface and context at that
	 * index are bound. A bad index or null arrays give false instead of throwing.
	 */
	public final boolean makeCurrent(int threadId) {
		boolean b;
		try {
			if (threadId < 0)
				b = egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			else {
				b = egl.eglMakeCurrent(eglDisplay, eglSurfaces[threadId], eglSurfaces[threadId], eglContexts[threadId]);
				GL2JNIView.checkEglError("setCurrentContext(" + threadId + ")", egl);
			}
		} catch (Exception e) {
			b = false;
		}
		return b;
	}

}
