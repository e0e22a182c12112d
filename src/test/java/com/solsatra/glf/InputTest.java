/*
 * Checks how the GL view and the game activity turn Android surface and input events into engine
 * calls: surface size and frame steps from the renderer, the EGL config choice, touches and
 * touchpad zones, keys, and accelerometer readings adjusted for display rotation. Each engine
 * check runs one step inside GameHost.engine and compares the exact printed lines, so an extra,
 * missing or reordered engine call fails the test. The config chooser is fed a TableEgl built from
 * rows of attribute values, and touches are built with explicit pointer ids and coordinates so a
 * multi-pointer move can be checked pointer by pointer.
 */
package com.solsatra.glf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import com.solsatra.android.GAND.GloftA7HP.GLGame;
import com.solsatra.android.GAND.GloftA7HP.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;

@RunWith(RobolectricTestRunner.class)
public class InputTest {
    @Test
    public void rendererResizesLargerSideFirstAndStepsEachFrame() {
        GameHost.launch();
        GL2JNIView.Renderer renderer = new GL2JNIView.Renderer();
        // Portrait 360x966 and landscape 966x360 both reach resize as (966, 360): the larger side
        // is always passed first.
        assertEquals("engine: GL2JNILib.resize(966, 360)\n", GameHost.engine(() -> renderer.onSurfaceChanged(360, 966)));
        assertEquals("engine: GL2JNILib.resize(966, 360)\n", GameHost.engine(() -> renderer.onSurfaceChanged(966, 360)));
        // Each onDrawFrame is expected to produce exactly one step call.
        assertEquals("engine: GL2JNILib.step()\n", GameHost.engine(renderer::onDrawFrame));
    }

    @Test
    public void translucentViewAsksForATranslucentSurface() {
        // The second argument asks for translucency; the fake surface holder records the pixel
        // format the view requested.
        GL2JNIView view = new GL2JNIView(RuntimeEnvironment.getApplication(), true);
        assertEquals(PixelFormat.TRANSLUCENT, ((ShadowSurfaceView.FakeSurfaceHolder) view.getHolder()).getRequestedFormat());
    }

    // red, green, blue, alpha, depth, stencil, coverage buffers, coverage samples
    private static final List<Integer> ATTRIBS = Arrays.asList(EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE,
            EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE, GL2JNIView.eglCoverageBuffersNv, GL2JNIView.eglCoverageSamplesNv);

    /** Index of the config the chooser picks, -1 for none, from an EGL that has these configs. */
    private static int choose(String extensions, int[]... table) {
        EGLConfig[] configs = new EGLConfig[table.length];
        for (int i = 0; i < configs.length; i++) {
            // Each config is a distinct anonymous object with identity equality, so indexOf below
            // finds a config only by the exact instance.
            configs[i] = new EGLConfig() {};
        }
        // The lambda turns a config and an attribute constant into a table cell: the row is the
        // config's position, the column is the attribute's place in ATTRIBS, and an attribute
        // outside ATTRIBS gives column -1 and an index error.
        EGL10 egl = new TableEgl(extensions, configs, (config, attrib) -> table[Arrays.asList(configs).indexOf(config)][ATTRIBS.indexOf(attrib)]);
        // A null choice, or any object not among the configs, gives -1.
        return Arrays.asList(configs).indexOf(new GL2JNIView.ConfigChooser().chooseConfig(egl, null));
    }

    @Test
    public void configChooserPicksExactRgbaDepth24Then16AndTheNearestCoverage() {
        GameHost.launch(); // the engine's view settings: RGBA8888, depth 24, stencil 8, coverage 0
        int[] rgb565 = { 5, 6, 5, 0, 24, 8, 0, 0 };
        int[] depth16 = { 8, 8, 8, 8, 16, 8, 0, 0 };
        int[] depth24 = { 8, 8, 8, 8, 24, 8, 0, 0 };
        int[] noStencil = { 8, 8, 8, 8, 24, 0, 0, 0 };
        // rgb565 fails the RGBA8888 colour and depth16 does not match depth 24, so depth24 at
        // index 2 wins.
        assertEquals(2, choose("", rgb565, depth16, depth24));
        // No row matches colour, depth 24 and stencil 8, so depth16 at index 1 is taken, while
        // noStencil, depth 24 with stencil 0, is passed over.
        assertEquals(1, choose("", rgb565, depth16, noStencil));
        // rgb565 has the wrong colour and noStencil the wrong stencil, so no row qualifies and
        // nothing is chosen.
        assertEquals(-1, choose("", rgb565, noStencil));
        int[] coverage4 = { 8, 8, 8, 8, 24, 8, 1, 4 };
        int[] coverage2 = { 8, 8, 8, 8, 24, 8, 1, 2 };
        // With EGL_NV_coverage_sample listed as a whole name, coverage samples count: of 4 and 2,
        // 2 is nearer the engine's 0, giving index 1.
        assertEquals(1, choose("EGL_KHR_image EGL_NV_coverage_sample", coverage4, coverage2));
        // A longer name that only begins with the extension is expected not to enable coverage
        // matching, and the first row, index 0, is kept.
        assertEquals(0, choose("EGL_NV_coverage_sample_resolve", coverage4, coverage2));
    }

    /**
     * Builds a touchscreen event with one pointer per x,y pair, pointer i getting id i; an odd
     * trailing value is dropped by the integer division.
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // After the pointers come meta state 0, button state 0, x and y precision 1, device 0,
        // edge flags 0, the touchscreen source and flags 0.
        return MotionEvent.obtain(now, now, action, count, ids, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void touchesReachTheEngineAndTheTouchpadBecomesKeys() {
        GLGame game = GameHost.launch();
        // The engine's action codes differ from MotionEvent's: down arrives as 1, move as 2 and up
        // as 0, followed by x, y and the pointer index.
        assertEquals("engine: GL2JNILib.touchEvent(1, 100, 200, 0)\n", GameHost.engine(() -> game.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200))));
        // A two-pointer move sends one touchEvent per pointer, in pointer order, with indices 0
        // and 1.
        assertEquals("engine: GL2JNILib.touchEvent(2, 110, 210, 0)\nengine: GL2JNILib.touchEvent(2, 500, 300, 1)\n",
                GameHost.engine(() -> game.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 110, 210, 500, 300))));
        assertEquals("engine: GL2JNILib.touchEvent(0, 110, 210, 0)\n", GameHost.engine(() -> game.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 110, 210))));

        // Each pair is an up event's x, with y 100, and the key it must become: x 100 gives
        // DPAD_LEFT, 250 DPAD_RIGHT and 700 BUTTON_R1, each sent as a release (true).
        int[][] zones = { { 100, KeyEvent.KEYCODE_DPAD_LEFT }, { 250, KeyEvent.KEYCODE_DPAD_RIGHT }, { 700, KeyEvent.KEYCODE_BUTTON_R1 } };
        for (int[] zone : zones) {
            MotionEvent up = touch(MotionEvent.ACTION_UP, zone[0], 100);
            // With the touchpad source, the up is expected to become a key instead of a
            // touchEvent; onTouchEvent is called directly, not through dispatch.
            up.setSource(InputDevice.SOURCE_TOUCHPAD);
            assertEquals("engine: GLGame.nativeHandleKey(" + zone[1] + ", true)\n", GameHost.engine(() -> game.onTouchEvent(up)));
        }
    }

    /** Whether GLGame handled the key, and what reached the engine. */
    private static String key(GLGame game, int action, int keyCode) {
        KeyEvent event = new KeyEvent(action, keyCode);
        // A one-slot array lets the lambda store the handled result, since a captured local
        // boolean cannot be assigned.
        boolean[] handled = new boolean[1];
        String lines = GameHost.engine(() -> handled[0] = action == KeyEvent.ACTION_DOWN ? game.onKeyDown(keyCode, event) : game.onKeyUp(keyCode, event));
        return handled[0] + ":" + lines;
    }

    @Test
    public void keysReachTheEngineOnceCreated() {
        // After newProcess, a GLGame that is built but never created is expected to consume the
        // key (true) and send nothing to the engine.
        GameHost.newProcess();
        assertEquals("true:", key(Robolectric.buildActivity(GLGame.class).get(), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        GLGame game = GameHost.launch();
        // Once launched, letter keys go to the engine, false on press and true on release, while
        // the activity returns false so Android goes on with its default handling.
        assertEquals("false:engine: GLGame.nativeHandleKey(29, false)\n", key(game, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals("false:engine: GLGame.nativeHandleKey(29, true)\n", key(game, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        // BACK is consumed silently on press; on release it reaches the engine and then the
        // keyboard is hidden.
        assertEquals("true:", key(game, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("true:engine: GLGame.nativeHandleKey(4, true)\nengine: GLGame.nativeHideKeyboard()\n", key(game, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // SEARCH, its long press and both volume keys are consumed without reaching the engine.
        assertEquals("true:", key(game, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        assertEquals("true:", key(game, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SEARCH));
        assertTrue(game.onKeyLongPress(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
        assertEquals("true:", key(game, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("true:", key(game, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
    }

    @Test
    public void accelerometerFollowsSensorEnabledAndRotationAcrossPauseResume() {
        GLGame game = GameHost.launch();
        ShadowSensorManager sensors = shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE));
        game.setSensorEnabled(true);
        Runnable tilt = () -> sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(GameHost.accelerometer, new float[] { 1f, 2f, 9.8f }).build());
        assertEquals("engine: GL2JNILib.accelerometerEvent(1.00, 2.00, 9.80)\n", GameHost.engine(tilt));
        // At ROTATION_90 the device axes are remapped before reaching the engine: (1, 2) becomes
        // (-2, 1), with z unchanged.
        GL2JNIActivity.rotation = Surface.ROTATION_90;
        assertEquals("engine: GL2JNILib.accelerometerEvent(-2.00, 1.00, 9.80)\n", GameHost.engine(tilt));

        // The private listener is read by reflection so its registration can be checked on the
        // shadow SensorManager.
        SensorEventListener listener = ReflectionHelpers.getField(game, "sensorListener");
        // Pausing unregisters the accelerometer listener; resuming registers it again only while
        // the sensor is enabled.
        GameHost.controller.pause();
        assertFalse(sensors.hasListener(listener));
        GameHost.controller.resume();
        assertTrue(sensors.hasListener(listener));
        game.setSensorEnabled(false);
        GameHost.controller.pause().resume();
        assertFalse(sensors.hasListener(listener));
        assertEquals(1, sensors.getListeners().size()); // the orientation listener's

        // The display rotation is set first because the expected rotation comes from the display,
        // while the callback's 270 degrees lands in orientation.
        shadowOf(game.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        ((OrientationListener) ReflectionHelpers.getField(game, "orientationListener")).onOrientationChanged(270);
        assertEquals(Surface.ROTATION_270, GL2JNIActivity.rotation);
        assertEquals(270, game.orientation);
    }
}
