/*
 * Lays out GLGame's text field at the Keyboard state's rectangle (the margins give its top-left
 * corner), builds the input type from the multiline and all-caps flags, loads the stored text,
 * then shows the layout and focuses the field.
 */
package com.solsatra.android.GAND.GloftA7HP;

import android.text.InputType;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows the text field where the engine asked for it, on the UI thread.
 */
class KeyboardShowTask implements Runnable {
    private final Keyboard kb;

    KeyboardShowTask(Keyboard kb) {
        this.kb = kb;
    }

    public void run() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(kb.m_width, kb.m_height);
        params.leftMargin = kb.m_x;
        params.topMargin = kb.m_y;
        GLGame.edittext.setLayoutParams(params);
        int type = InputType.TYPE_CLASS_TEXT;
        if (kb.m_multiline) {
            type |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        // Any nonzero isAllCap turns on capitals, not only 1.
        if (kb.isAllCap != 0) {
            type |= InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
        }
        GLGame.edittext.setInputType(type);
        GLGame.edittext.setText(kb.m_text);
        // The caret goes after the last character so typing appends to the stored text.
        GLGame.edittext.setSelection(GLGame.edittext.length());
        GLGame.textFieldLayout.setVisibility(View.VISIBLE);
        GLGame.edittext.requestFocus();
    }
}
