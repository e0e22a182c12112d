/*
 * Acts only on the losing side of a focus change: it asks the game activity's input method service
 * to hide the keyboard for the field's window. Gaining focus is left to the input method.
 */
package com.solsatra.android.GAND.GloftA7HP;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard when the text field loses focus.
 */
class TextFocusListener implements View.OnFocusChangeListener {
    private final GLGame game;

    TextFocusListener(GLGame game) {
        this.game = game;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            InputMethodManager mgr = (InputMethodManager) game.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
