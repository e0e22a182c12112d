/*
 * Answers the EGL config queries a chooser makes from fixed data: eglChooseConfig hands out the
 * configs whatever spec is asked, eglGetConfigAttrib reads values through the supplied function,
 * and eglQueryString returns one extensions string for any name. eglGetError always reports
 * success, and each remaining EGL10 method throws UnsupportedOperationException, so a chooser that
 * needs more than these queries fails at once.
 */
package com.solsatra.glf;

import java.util.function.BiFunction;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * An EGL for the tests (no GL surface exists under Robolectric): its configs and their attributes
 * come from a table; nothing else is offered.
 */
class TableEgl implements EGL10 {
    /**
     * Returned for every eglQueryString name, so it is what the chooser searches for extension
     * names.
     */
    private final String extensions;
    private final EGLConfig[] configs;
    /**
     * Maps a config and an attribute constant to a value; what happens for an unknown config or
     * attribute is up to the function.
     */
    private final BiFunction<EGLConfig, Integer, Integer> attribs;

    TableEgl(String extensions, EGLConfig[] configs, BiFunction<EGLConfig, Integer, Integer> attribs) {
        this.extensions = extensions;
        this.configs = configs;
        this.attribs = attribs;
    }

    /**
     * Serves both calling styles: with out null only the count is filled; otherwise up to size
     * configs are copied. count reports all configs even when size is smaller, e.g. size 1 with 3
     * configs copies one and reports 3. The spec is ignored, so any filtering is left to the
     * chooser.
     */
    public boolean eglChooseConfig(EGLDisplay display, int[] spec, EGLConfig[] out, int size, int[] count) {
        if (out != null) {
            System.arraycopy(configs, 0, out, 0, Math.min(size, configs.length));
        }
        count[0] = configs.length;
        return true;
    }

    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        // The function's result is unboxed into value[0]; the display argument plays no part.
        value[0] = attribs.apply(config, attribute);
        return true;
    }

    public String eglQueryString(EGLDisplay display, int name) {
        return extensions;
    }

    public int eglGetError() {
        // Success whatever came before, since the query methods above always return true.
        return EGL_SUCCESS;
    }

    /**
     * Returns the exception rather than throwing it, so each method body can be throw none() and
     * needs no return statement.
     */
    private static UnsupportedOperationException none() {
        return new UnsupportedOperationException();
    }

    public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { throw none(); }
    public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { throw none(); }
    public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { throw none(); }
    public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { throw none(); }
    public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { throw none(); }
    public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { throw none(); }
    public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { throw none(); }
    /**
     * eglGetConfigs also throws, so a chooser under test must get its configs through
     * eglChooseConfig.
     */
    public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int n, int[] m) { throw none(); }
    public EGLContext eglGetCurrentContext() { throw none(); }
    public EGLDisplay eglGetCurrentDisplay() { throw none(); }
    public EGLSurface eglGetCurrentSurface(int r) { throw none(); }
    public EGLDisplay eglGetDisplay(Object d) { throw none(); }
    public boolean eglInitialize(EGLDisplay d, int[] v) { throw none(); }
    public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { throw none(); }
    public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { throw none(); }
    public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { throw none(); }
    public boolean eglReleaseThread() { throw none(); }
    public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { throw none(); }
    public boolean eglTerminate(EGLDisplay d) { throw none(); }
    public boolean eglWaitGL() { throw none(); }
    public boolean eglWaitNative(int e, Object b) { throw none(); }
}
