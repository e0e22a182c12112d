package com.solsatra.glf;

/**
 * What GLSurfaceView hands on from the platform's renderer, on the GL thread.
 */
public interface GLRendererCallback {
	void onSurfaceCreated();

	void onSurfaceChanged(int width, int height);

	void onDrawFrame();
}
