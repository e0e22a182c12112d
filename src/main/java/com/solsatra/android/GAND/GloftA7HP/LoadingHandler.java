/*
 * Shows or hides GLGame's mainLayout on the main looper, so a message sent from any thread changes
 * the view on the UI thread. The gravity is read when message 0 is handled, not when it is sent.
 */
package com.solsatra.android.GAND.GloftA7HP;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Message 0 shows the loading indicator with GLGame.m_loadingGravity; message 1 hides it.
 */
class LoadingHandler extends Handler {
    private final GLGame game;

    LoadingHandler(GLGame game) {
        super(Looper.getMainLooper());
        this.game = game;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            game.mainLayout.setGravity(GLGame.m_loadingGravity);
            game.mainLayout.setVisibility(View.VISIBLE);
        } else if (msg.what == 1) {
            game.mainLayout.setVisibility(View.GONE);
        }
    }
}
