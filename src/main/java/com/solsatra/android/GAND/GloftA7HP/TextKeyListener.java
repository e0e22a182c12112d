package com.solsatra.android.GAND.GloftA7HP;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

/**
 * Hardware keys on the text field: Enter ends the entry as the done action does, a character
 * outside GLGame.allowedChar is swallowed, and the text typed reaches the keyboard state.
 */
class TextKeyListener implements View.OnKeyListener {
    private final GLGame game;

    TextKeyListener(GLGame game) {
        this.game = game;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        gEditText field = (gEditText) v;
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                field.onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
            return true;
        }
        int c = event.getUnicodeChar();
        if (c != 0 && game.allowedChar.indexOf(c) < 0) {
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            field.keyboard.m_text = field.getText().toString();
        }
        return false;
    }
}
