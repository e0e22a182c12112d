/*
 * Stand-in for the data installer, which fetches the game's data from the maker's server before
 * the game starts. It fetches nothing: it tells the data folder it will hand to the game, and its
 * Start button stores that folder under "SDFolder" and lets the game start.
 */
package com.solsatra.android.GAND.GloftA7HP.installer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftA7HP.R;
import com.solsatra.glf.GL2JNIActivity;

public class GameInstaller extends Activity {
    public static String mPreferencesName = "GameInstallerPrefs";
    public static boolean sbStarted = false;
    public static boolean sbFinished = false;

    public static boolean isNativeLoaded() {
        return GL2JNIActivity.nativeLoaded;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.installer);
        final String folder = getExternalFilesDir(null).getAbsolutePath();
        ((TextView) findViewById(R.id.installer_text)).setText(getString(R.string.installer_text, folder));
        findViewById(R.id.installer_start).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getSharedPreferences(mPreferencesName, MODE_PRIVATE).edit().putString("SDFolder", folder).commit();
                sbStarted = true;
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        sbFinished = true;
        finish();
    }
}
