package com.solsatra.android.GAND.GloftA7HP;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;

import com.solsatra.android.GAND.GloftA7HP.installer.GameInstaller;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Hosts GLGame as Android would, and reads what the engine stand-in prints.
 */
public class GameHost {
    public static ActivityController<GLGame> controller;
    public static GameInstaller installer;
    public static Sensor accelerometer;

    /**
     * The app's statics as a new process leaves them (the engine stays loaded: a JVM loads it once).
     */
    public static void newProcess() {
        ReflectionHelpers.setStaticField(GLGame.class, "state", ReflectionHelpers.getStaticField(GLGame.class, "state").getClass().getEnumConstants()[0]);
        ReflectionHelpers.setStaticField(GLGame.class, "inputEnabled", false);
        GLGame.keyboard1 = null;
        GameInstaller.sbStarted = GameInstaller.sbFinished = false;
        for (String field : new String[] { "manufacturerLower", "modelLower", "productLower" }) {
            ReflectionHelpers.setStaticField(Game.class, field, "");
        }
    }

    /**
     * GLGame in a new process, created, started and resumed: it opens the installer screen. The
     * host's device has an accelerometer and the auto-rotate setting.
     */
    public static GLGame open() {
        newProcess();
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        controller = Robolectric.buildActivity(GLGame.class).setup();
        GLGame game = controller.get();
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        installer = Robolectric.buildActivity(GameInstaller.class, shadowOf(game).getNextStartedActivity()).setup().get();
        return game;
    }

    /**
     * open(), then Start on the installer screen and a pause and resume of GLGame: the game starts.
     */
    public static GLGame launch() {
        open();
        installer.findViewById(R.id.installer_start).performClick();
        return controller.pause().resume().get();
    }

    /**
     * The lines the engine stand-in printed while the task ran and the UI thread caught up.
     */
    public static String engine(Runnable task) {
        PrintStream out = System.out;
        ByteArrayOutputStream lines = new ByteArrayOutputStream();
        System.setOut(new PrintStream(lines, true));
        try {
            task.run();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setOut(out);
        }
        return lines.toString();
    }
}
