/*
 * Provides a GL surface view whose EGL context factory, window surface factory, config chooser and
 * renderer are installed in the constructor. The renderer forwards drawing, resizing and surface
 * creation to native GL2JNILib. ConfigChooser has native code set up its view settings, reads the
 * colour, depth, stencil, coverage and extended-config values from GL2JNILib, and asks EGL for ES2
 * configs. It keeps those with exactly the right colour sizes and enough depth and stencil, then
 * prefers the one whose coverage is closest to the target. swapBuffers and makeCurrent use the
 * egl, display, surface and per-thread context fields, which must be filled before they are
 * called.
 */
package com.solsatra.glf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.EGL14;
import android.util.Log;

import java.util.StringTokenizer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class GL2JNIView extends GLSurfaceView {

	static String TAG = "GL2JNIView";
	private static final boolean debug = false;
	/**
	 * Extra attribute tokens used in the depth config spec and in ConfigChooser's coverage
	 * queries.
	 */
	static int eglCoverageBuffersNv = 12512;
	static int eglCoverageSamplesNv = 12513;
	static int eglDepthEncodingNv = 12514;
	static int eglDepthEncodingNonlinearNv = 12515;
	static int[] eglDefaultAttribs = { 
				EGL10.EGL_WIDTH, 1, 
				EGL10.EGL_HEIGHT, 1, 
				EGL10.EGL_NONE 
			};
	
	/**
	 * Shared by every call to checkEglError, so it carries state from one call to the next.
	 */
	private static int eglErrorCount = 0;
	
	EGL10 egl = null;
	EGLDisplay eglDisplay = null;
	EGLSurface eglSurface = null;
	EGLContext eglContexts[] = null;
	EGLSurface eglSurfaces[] = null;

	public GL2JNIView(Context context, boolean translucent) {
		super(context);
		// Keeps the EGL context across onPause and onResume, so that native GL objects can survive
		// a pause where the device allows it.
		setPreserveEGLContextOnPause(true);
		setupEgl(translucent);
	}

	private void setupEgl(boolean translucent) {
		if (translucent)
			this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setEGLContextFactory(new EglContextFactory(this));
		setEGLWindowSurfaceFactory(new EglWindowSurfaceFactory(this));
		setEGLConfigChooser(new ConfigChooser());
		setRenderer(new Renderer());
	}

	/**
	 * Drains pending EGL errors and returns false if any were found. If more than 100 are read, it
	 * stops and returns true with the counter left high, so the next call skips draining, resets
	 * the counter and returns true.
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

	/**
	 * On failure, one EGL error is read to clear it; nothing is reported to the caller.
	 */
	public final void swapBuffers() {
		if (!egl.eglSwapBuffers(eglDisplay, eglSurface)) {
			egl.eglGetError();
		}
	}

	/**
	 * A negative threadId releases the current context. Otherwise it binds the surface and context
	 * stored at that index. Exceptions, such as a null array or an index out of range, make it
	 * return false.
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

	static class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
	    /**
	     * One-element output buffer reused by getConfigAttrib, so one chooser must not be used
	     * from two threads at once.
	     */
	    private int[] tempValue;
	    private int minDepth;
	    private int minStencil;
	    private int targetCoverage;
	    private int redSize;
	    private int greenSize;
	    private int blueSize;
	    private int alphaSize;

	    /**
	     * Requests ES2 with at least 4 bits per colour plus an extra attribute pair. It is used
	     * only when extendedConfig is 1 and EGL reports matches for it.
	     */
	    private static int[] configSpecDepth = { EGL10.EGL_RED_SIZE, 4,
	    	EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4,
	        EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, GL2JNIView.eglDepthEncodingNv,
	        GL2JNIView.eglDepthEncodingNonlinearNv, EGL10.EGL_NONE };
	    private static int[] configSpecNoDepth = { EGL10.EGL_RED_SIZE, 4,
			EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4,
	        EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE };
	
	    // Same order as configAttribNames
	    private static final int[] configAttribs = {
	            EGL10.EGL_BUFFER_SIZE, EGL10.EGL_ALPHA_SIZE, EGL10.EGL_BLUE_SIZE, EGL10.EGL_GREEN_SIZE,
	            EGL10.EGL_RED_SIZE, EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE, EGL10.EGL_CONFIG_CAVEAT,
	            EGL10.EGL_CONFIG_ID, EGL10.EGL_LEVEL, EGL10.EGL_MAX_PBUFFER_HEIGHT, EGL10.EGL_MAX_PBUFFER_PIXELS,
	            EGL10.EGL_MAX_PBUFFER_WIDTH, EGL10.EGL_NATIVE_RENDERABLE, EGL10.EGL_NATIVE_VISUAL_ID,
	            EGL10.EGL_NATIVE_VISUAL_TYPE, 12336, EGL10.EGL_SAMPLES, EGL10.EGL_SAMPLE_BUFFERS,
	            EGL10.EGL_SURFACE_TYPE, EGL10.EGL_TRANSPARENT_TYPE, EGL10.EGL_TRANSPARENT_RED_VALUE,
	            EGL10.EGL_TRANSPARENT_GREEN_VALUE, EGL10.EGL_TRANSPARENT_BLUE_VALUE, EGL14.EGL_BIND_TO_TEXTURE_RGB,
	            EGL14.EGL_BIND_TO_TEXTURE_RGBA, EGL14.EGL_MIN_SWAP_INTERVAL, EGL14.EGL_MAX_SWAP_INTERVAL,
	            EGL10.EGL_LUMINANCE_SIZE, EGL10.EGL_ALPHA_MASK_SIZE, EGL10.EGL_COLOR_BUFFER_TYPE,
	            EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_CONFORMANT,
	            GL2JNIView.eglCoverageBuffersNv, GL2JNIView.eglCoverageSamplesNv
	  	};
    
	    private static final String[] configAttribNames = {
		    "EGL_BUFFER_SIZE",
		    "EGL_ALPHA_SIZE",
		    "EGL_BLUE_SIZE",
		    "EGL_GREEN_SIZE",
		    "EGL_RED_SIZE",
		    "EGL_DEPTH_SIZE",
		    "EGL_STENCIL_SIZE",
		    "EGL_CONFIG_CAVEAT",
		    "EGL_CONFIG_ID",
		    "EGL_LEVEL",
		    "EGL_MAX_PBUFFER_HEIGHT",
		    "EGL_MAX_PBUFFER_PIXELS",
		    "EGL_MAX_PBUFFER_WIDTH",
		    "EGL_NATIVE_RENDERABLE",
		    "EGL_NATIVE_VISUAL_ID",
		    "EGL_NATIVE_VISUAL_TYPE",
		    "EGL_PRESERVED_RESOURCES",
		    "EGL_SAMPLES",
		    "EGL_SAMPLE_BUFFERS",
		    "EGL_SURFACE_TYPE",
		    "EGL_TRANSPARENT_TYPE",
		    "EGL_TRANSPARENT_RED_VALUE",
		    "EGL_TRANSPARENT_GREEN_VALUE",
		    "EGL_TRANSPARENT_BLUE_VALUE",
		    "EGL_BIND_TO_TEXTURE_RGB",
		    "EGL_BIND_TO_TEXTURE_RGBA",
		    "EGL_MIN_SWAP_INTERVAL",
		    "EGL_MAX_SWAP_INTERVAL",
		    "EGL_LUMINANCE_SIZE",
		    "EGL_ALPHA_MASK_SIZE",
		    "EGL_COLOR_BUFFER_TYPE",
		    "EGL_RENDERABLE_TYPE",
		    "EGL_CONFORMANT",
		    "EGL_COVERAGE_BUFFERS_NV",
		    "EGL_COVERAGE_SAMPLES_NV"
	    };
	
		ConfigChooser() {
			tempValue = new int[1];
		}
	
		/**
		 * Returns the queried value, or 0 whenever the query fails.
		 */
		private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
		    return egl.eglGetConfigAttrib(display, config, attribute, tempValue)
		            ? tempValue[0]
		            : 0;
		}
	
		/**
		 * The values it reads are not kept; for a failed query, only the pending EGL errors are
		 * drained.
		 */
		private static void printConfig(EGL10 egl, EGLDisplay display, EGLConfig config) {
		    int[] attribValue = new int[1];
		    for (int i = 0; i < configAttribs.length; i++) {
		    	final int attrib = configAttribs[i];
		    	if (!egl.eglGetConfigAttrib(display, config, attrib, attribValue)) {
		    		while (egl.eglGetError() != EGL10.EGL_SUCCESS) {
		    		}
		    	}
		    }
		}
	
		/**
		 * Example: with targetCoverage 4 and candidates of coverage 0, 2 and 8, none is equal.
		 * Coverage 2 has distance 2 against 4 for coverage 8, so it wins. If every candidate has
		 * coverage 0, as always happens when hasCoverageSample is false, the first compatible
		 * config is returned. Returns null only when no config passes the filter.
		 */
		private EGLConfig chooseBestConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs, boolean hasCoverageSample) {
			EGLConfig[] compatibles = new EGLConfig[configs.length];
			EGLConfig c;
			int i, count = 0;
			int d, s, r, g, b, a, coverage;
			int minDistance = Integer.MAX_VALUE, distance;

			for (EGLConfig config : configs) {
			    d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
			    s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
			    if ((d >= minDepth) && (s >= minStencil)) {
			        r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
			        g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
			        b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
			        a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
			        // Colour sizes must match exactly, so with colorBits 16 an 8888 config is
			        // rejected even though it has more bits.
			        if ((r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize))
			        	compatibles[count++] = config;
			    }
			}
		
			if (count == 0)
				return null;
			else {
			    c = compatibles[0];
			    for (i=0; i<count; i++) {
			    	coverage = (hasCoverageSample) ?
					    getConfigAttrib(egl, display, compatibles[i], GL2JNIView.eglCoverageBuffersNv, 0)
					    * getConfigAttrib(egl, display, compatibles[i], GL2JNIView.eglCoverageSamplesNv, 0)
					    : 0;
		    	
					if (coverage == targetCoverage) {
						return compatibles[i];
					} else {
						distance = Math.abs(coverage - targetCoverage);
						if ((coverage > 0) && (distance < minDistance)) {
							c = compatibles[i];
							minDistance = distance;
						}
					}
			    }
		    
			    return c;
			}
		}

		/**
		 * Walks every config and every attribute; it only drains errors from failed queries and
		 * keeps no values.
		 */
		private void queryAllAttribs(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
			int[] attribValue = new int[1];
		
			for (EGLConfig config : configs) {
				for (int i = 0; i < configAttribs.length; i++) {
					final int attrib = configAttribs[i];
					if( !egl.eglGetConfigAttrib(display, config, attrib, attribValue)) {
						while (egl.eglGetError() != EGL10.EGL_SUCCESS) {
						}
					}
				}
			}
		}
	
		@Override
		public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			boolean hasCoverageSample = false;
			StringTokenizer st;
		
			// These native calls run before colorBits, depthBits, stencilBits, coverage and
			// extendedConfig are read from GL2JNILib below.
			GL2JNILib.initGL();
			GL2JNILib.getViewSettings();

			// First check that device is supporting coverage samples (AA)
			String eglString = egl.eglQueryString(display, EGL10.EGL_EXTENSIONS);
			// The extension list is split on whitespace, and only an exact token match sets
			// hasCoverageSample.
			st = new StringTokenizer(eglString);
		    while (st.hasMoreTokens()){
		    	if ((st.nextToken().equals("EGL_NV_coverage_sample")))
		    		hasCoverageSample = true;
		    }
	    
		    GL2JNIView.checkEglError("chooseConfig (init)", egl);

			// 32 gives 8/8/8/8 and 24 gives 8/8/8 with no alpha; any other value gives 5/6/5.
			switch (GL2JNILib.colorBits) {
				case 32:		// RGBA8888
					redSize = 8;
					greenSize = 8;
					blueSize = 8;
					alphaSize = 8;
					break;
				case 24:		// RGB888
					redSize = 8;
					greenSize = 8;
					blueSize = 8;
					alphaSize = 0;
					break;
				case 16:		// 565
				default:
					redSize = 5;
					greenSize = 6;
					blueSize = 5;
					alphaSize = 0;
					break;
			}
		
		    minDepth = GL2JNILib.depthBits;
		    minStencil = GL2JNILib.stencilBits;
		    targetCoverage = GL2JNILib.coverage;

	        /*
			 * Get the number of minimally matching EGL configurations
			 */
	        int[] num_config = new int[1];

	        boolean request24 = GL2JNILib.extendedConfig == 1;
	        // A call with a null config array only counts the matches into num_config.
	        egl.eglChooseConfig(display, configSpecDepth, null, 0, num_config);
	        GL2JNIView.checkEglError("chooseConfig (get)", egl);
	        int numConfigs = num_config[0];
        
	        // Falls back to the plain spec when extended configs were not requested or none match.
	        if ((numConfigs <= 0) || (!request24)) {
	        	request24 = false;
	    	    egl.eglChooseConfig(display, configSpecNoDepth, null, 0, num_config);
	            GL2JNIView.checkEglError("chooseConfig (get)", egl);
	    	    numConfigs = num_config[0];
	        }
        
		    if (numConfigs <= 0) {
		        throw new IllegalArgumentException("No configs match configSpec");
		    }
	    
	        /*
	         * Allocate then read the array of minimally matching EGL configs
	         */
	        EGLConfig[] configs = new EGLConfig[numConfigs];

	        // The fetch uses the same spec that was counted, so numConfigs fits the array.
	        if (request24) {
				egl.eglChooseConfig(display, configSpecDepth, configs, numConfigs, num_config);
	        } else {
				egl.eglChooseConfig(display, configSpecNoDepth, configs, numConfigs, num_config);
	        }
	        GL2JNIView.checkEglError("chooseConfig (list)", egl);

		    /*
		     * Now return the "best" one
		     */
		    EGLConfig res;
			Log.w(GL2JNIView.TAG, "First try 24");
			// This replaces the depthBits value set above: the filter first asks for at least 24
			// depth bits, then for at least 16. If both fail, null is returned.
			minDepth = 24;
			res = chooseBestConfig(egl, display, configs, hasCoverageSample);
			if (res == null) {
				Log.w(GL2JNIView.TAG, "I can't do 24, then try 16");
				minDepth = 16;
				res = chooseBestConfig(egl, display, configs, hasCoverageSample);
			}

			GL2JNIView.checkEglError("chooseConfig (end)", egl);
			return res;
		}
	}

	static final class Renderer implements GLRendererCallback{
	
		Renderer() {}

		@Override
		public final void onDrawFrame() {
			GL2JNILib.step();
		}

		// Always passes the larger side first
		@Override
		public final void onSurfaceChanged(int w0, int h0) {
			// Example: a 360 by 966 surface calls resize(966, 360); equal sides pass through
			// unchanged.
			int w = h0, h = w0;
			if (w0 > h0) {
				w = w0;
				h = h0;
			}
			GL2JNILib.resize(w, h);
		}

		@Override
		public final void onSurfaceCreated() {
			// Reports a new surface to native code each time one is created.
			GL2JNILib.stateChanged(true);
		}
	
		private static void onSurfaceLost() {
		}
	}
}
