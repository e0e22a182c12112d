package com.solsatra.glf;

final class GL2JNIView$Renderer implements GLRendererCallback{
	
	GL2JNIView$Renderer() {}

	@Override
	public final void onDrawFrame() {
		GL2JNILib.step();
	}

	// Always passes the larger side first
	@Override
	public final void onSurfaceChanged(int w0, int h0) {
		// Example: a 360x966 surface becomes resize(966, 360).
		int w = h0, h = w0;
		if (w0 > h0) {
			w = w0;
			h = h0;
		}
		GL2JNILib.resize(w, h);
	}

	@Override
	public final void onSurfaceCreated() {
		GL2JNILib.stateChanged(true);
	}
	
	private static void onSurfaceLost() {
	}
}
