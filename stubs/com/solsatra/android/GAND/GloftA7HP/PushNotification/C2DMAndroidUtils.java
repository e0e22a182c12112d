/*
 * Stand-in for push notification registration (C2DM): it registers nowhere and logs the intents
 * it is handed.
 */
package com.solsatra.android.GAND.GloftA7HP.PushNotification;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class C2DMAndroidUtils {
    public static void Init(Context context) {
        Log.i("C2DMAndroidUtils", "push registration is not available");
    }

    public static void onNewIntent(Intent intent) {
        Log.i("C2DMAndroidUtils", "onNewIntent " + intent);
    }
}
