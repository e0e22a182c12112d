/*
 * Drives one scripted session of the app under Robolectric and prints each step, so a run shows
 * the installer screen and the Start press, then the calls the engine reports for touch, key,
 * tilt, text field, loading indicator and pause/resume. GameHost.open() gives the game activity,
 * and later steps reuse GameHost's installer, its controller and its accelerometer. Steps run in a
 * fixed order: Start is clicked and the game is paused and resumed before its content view is
 * read, and the main looper is idled before the shown state is printed.
 */
package com.solsatra.android.GAND.GloftA7HP;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * The start command (README): `mvn -q test -Dtest=GameStart`. Robolectric is the Android host;
 * the engine stand-in prints each call it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void start() {
        GLGame game = GameHost.open();
        TextView text = GameHost.installer.findViewById(R.id.installer_text);
        TextView start = GameHost.installer.findViewById(R.id.installer_start);
        System.out.println("Installer screen: \"" + text.getText() + "\" [" + start.getText() + "]");
        System.out.println("The player presses " + start.getText() + ":");
        // performClick runs the installer's Start listener, which stores the data folder under
        // SDFolder, sets sbStarted and finishes the installer.
        start.performClick();
        // Each pause/resume is expected to reach the engine as pauseGame and resumeGame calls, as
        // LaunchTest checks, so their printed lines appear here.
        GameHost.controller.pause().resume();
        System.out.println("GLGame content view: " + ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));

        System.out.println("The player touches the screen, presses a key and tilts the device:");
        // One timestamp serves as both down time and event time, so the down and up below form a
        // single tap at (480, 180).
        long now = SystemClock.uptimeMillis();
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 480, 180, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 480, 180, 0));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        // The accelerometer reaches the game only while this is enabled, as InputTest checks;
        // without it the tilt below would reach no game listener.
        game.setSensorEnabled(true);
        SensorEvent tilt = SensorEventBuilder.newBuilder(GameHost.accelerometer, new float[] { 1f, 2f, 9.8f }).build();
        // The shadow SensorManager hands the built event directly to the registered listeners,
        // with no real sensor involved.
        shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(tilt);

        System.out.println("The engine asks for the text field and the loading indicator:");
        Game.ShowKeyboard(0);
        GLGame.showloading(1);
        // Idling the main looper runs any work posted by the two static calls above before the
        // shown state is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("text field shown: " + GLGame.textFieldLayout.isShown() + ", loading indicator shown: " + game.mainLayout.isShown());
        System.out.println("The player leaves the game and comes back:");
        // A second pause/resume, now with the game running, prints what the engine gets when the
        // player leaves and returns.
        GameHost.controller.pause().resume();
    }
}
