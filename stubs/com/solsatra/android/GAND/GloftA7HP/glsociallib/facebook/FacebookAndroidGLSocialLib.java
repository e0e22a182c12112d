/*
 * Stand-in for the social sign-in library: it opens no sign-in dialog, so the open dialog is
 * always null, and it logs the sign-in results it is handed.
 */
package com.solsatra.android.GAND.GloftA7HP.glsociallib.facebook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class FacebookAndroidGLSocialLib {
    private final SignIn signIn = new SignIn();

    public FacebookAndroidGLSocialLib(Activity activity, Context context) {
    }

    public SignIn a() {
        return signIn;
    }

    public static void AuthorizeSSOCallback(int requestCode, int resultCode, Intent data) {
        Log.i("FacebookAndroidGLSocialLib", "sign-in result " + requestCode + " " + resultCode + " " + data);
    }

    public static class SignIn {
        /** The sign-in dialog that is open: never one here. */
        public Dialog a() {
            return null;
        }
    }
}
