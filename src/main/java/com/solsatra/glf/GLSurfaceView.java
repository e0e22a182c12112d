package com.solsatra.glf;

import android.content.Context;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The platform's GLSurfaceView with a renderer callback that takes no GL arguments. When the
 * surface is created it records the GL extensions and renderer name for Game.GetPhoneInfo.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView {

	public GLSurfaceView(Context context) {
		super(context);
	}

	public void setRenderer(final GLRendererCallback callback) {
		setRenderer(new Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				GL2JNIActivity.glExtensions = gl.glGetString(GL10.GL_EXTENSIONS);
				GL2JNIActivity.glRenderer = gl.glGetString(GL10.GL_RENDERER);
				callback.onSurfaceCreated();
			}

			public void onSurfaceChanged(GL10 gl, int width, int height) {
				callback.onSurfaceChanged(width, height);
			}

			public void onDrawFrame(GL10 gl) {
				callback.onDrawFrame();
			}
		});
	}

	/**
	 * Stops the render loop until onResume.
	 */
	public void pauseRendering() {
		onPause();
	}
}
