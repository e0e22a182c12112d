/*
 * Records each call state the telephony service reports into the static Game.resumeState,
 * replacing the previous one.
 */
package com.solsatra.android.GAND.GloftA7HP;

import android.telephony.PhoneStateListener;

/**
 * Keeps the call state in Game.resumeState.
 */
class PhoneStateCallback extends PhoneStateListener {
    PhoneStateCallback(Game game) {
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        Game.resumeState = state;
    }
}
