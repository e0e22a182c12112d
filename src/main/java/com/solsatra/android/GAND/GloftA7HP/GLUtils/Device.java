package com.solsatra.android.GAND.GloftA7HP.GLUtils;

import android.os.Build;

public class Device {
    /**
     * The user agent the engine sends, from the device's Build values.
     */
    public static String getUserAgent() {
        return "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ")";
    }
}
