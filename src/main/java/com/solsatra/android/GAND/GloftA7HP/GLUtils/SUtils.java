package com.solsatra.android.GAND.GloftA7HP.GLUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;

/**
 * The game's context, its preferences, small text files and the UI thread.
 */
public class SUtils {
    private static Context context;

    public static void setContext(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The string stored under key in the preferences named prefsName, or "" when there is none.
     */
    public static String getPreferenceString(String key, String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * The file's text, or null when it can't be read.
     */
    public static String ReadFile(String path) {
        StringBuilder text = new StringBuilder();
        try (Reader reader = new FileReader(path)) {
            char[] buffer = new char[1024];
            for (int n; (n = reader.read(buffer)) > 0; ) {
                text.append(buffer, 0, n);
            }
            return text.toString();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes text to the file; a file that can't be written is left alone.
     */
    public static void WriteFile(String path, String text) {
        try (FileWriter writer = new FileWriter(path)) {
            writer.write(text);
        } catch (IOException e) {
        }
    }

    /**
     * Runs at once on the UI thread, else posts to it.
     */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
