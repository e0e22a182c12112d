/*
 * Stand-in for launch tracking: it logs the launch and sends nothing anywhere.
 */
package com.solsatra.android.GAND.GloftA7HP.installer.utils;

import android.util.Log;

public class Tracking {
    public static void onLaunchGame() {
        Log.i("Tracking", "game launched");
    }
}
