package com.solsatra.android.GAND.GloftA7HP;

import android.content.Context;
import android.widget.EditText;

/**
 * The game's text field; keyboard is the state it shares with GLGame.
 */
public class gEditText extends EditText {
    public Keyboard keyboard;

    public gEditText(Context context) {
        super(context);
    }
}
