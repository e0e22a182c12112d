/*
 * Turns screen-off and user-present broadcasts into GLGame's static pause and resume. Screen-off
 * pauses unconditionally, but resume is gated on GameInstaller.isNativeLoaded(), so unlocking
 * before the engine is loaded does nothing.
 */
package com.solsatra.android.GAND.GloftA7HP;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solsatra.android.GAND.GloftA7HP.installer.GameInstaller;

/**
 * The screen going off pauses the game; the user's return resumes it.
 */
class ScreenStateReceiver extends BroadcastReceiver {
    ScreenStateReceiver(GLGame game) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            GLGame.pauseGameActivity();
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()) && GameInstaller.isNativeLoaded()) {
            GLGame.resumeGame();
        }
    }
}
