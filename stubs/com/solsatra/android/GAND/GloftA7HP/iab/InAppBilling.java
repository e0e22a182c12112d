/*
 * Stand-in for in-app billing: the player has paid for nothing and nothing can be bought.
 */
package com.solsatra.android.GAND.GloftA7HP.iab;

import android.app.Activity;
import android.util.Log;

public class InAppBilling {
    public static void init(Activity activity) {
        Log.i("InAppBilling", "billing is not available: unpaid");
    }
}
