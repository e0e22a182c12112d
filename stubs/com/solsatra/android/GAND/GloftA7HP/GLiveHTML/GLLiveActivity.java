/*
 * Stand-in for the online community screen: a plain screen that shows the extras it was opened
 * with.
 */
package com.solsatra.android.GAND.GloftA7HP.GLiveHTML;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class GLLiveActivity extends Activity {
    public static boolean launchPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchPending = false;
        TextView text = new TextView(this);
        text.setText("gginame " + getIntent().getStringExtra("gginame") + ", trophies " + getIntent().getStringExtra("trophies")
                + ", createaccount " + getIntent().getBooleanExtra("createaccount", false));
        setContentView(text);
    }
}
