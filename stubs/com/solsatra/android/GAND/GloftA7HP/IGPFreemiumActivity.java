/*
 * Stand-in for the cross-promotion screen: a plain screen that shows the language it was opened
 * with.
 */
package com.solsatra.android.GAND.GloftA7HP;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class IGPFreemiumActivity extends Activity {
    public static boolean openPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openPending = false;
        TextView text = new TextView(this);
        text.setText("language " + getIntent().getIntExtra("language", 0));
        setContentView(text);
    }
}
