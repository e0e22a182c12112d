package com.solsatra.android.GAND.GloftA7HP;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The soft keyboard's action ends the entry: the text goes to the engine and the field hides.
 */
class EditorActionListener implements TextView.OnEditorActionListener {
    EditorActionListener(GLGame game) {
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Keyboard kb = ((gEditText) v).keyboard;
        kb.m_text = v.getText().toString();
        kb.m_return = true;
        GLGame.nativeonEditorAction(kb.m_text);
        kb.deActivate();
        return true;
    }
}
