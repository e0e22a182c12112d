package com.solsatra.android.GAND.GloftA7HP;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solsatra.android.GAND.GloftA7HP.GLUtils.SUtils;

/**
 * The text-entry state that GLGame's static methods share with the text field.
 */
public class Keyboard {
    boolean m_refresh = false;
    boolean m_return = false;
    String m_text = "";
    int isAllCap = 0;
    int m_x;
    int m_y;
    int m_width;
    int m_height;
    boolean m_multiline = false;

    public void setText(final String text) {
        m_text = text;
        SUtils.runOnUiThread(new Runnable() {
            public void run() {
                GLGame.edittext.setText(text);
                GLGame.edittext.setSelection(GLGame.edittext.length());
            }
        });
    }

    /**
     * Hides the text field and the soft keyboard. Posted like GLGame.setKeyboard's show, so the two
     * keep their order.
     */
    public void deActivate() {
        m_refresh = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                GLGame.textFieldLayout.setVisibility(View.GONE);
                InputMethodManager mgr = (InputMethodManager) GLGame.edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(GLGame.edittext.getWindowToken(), 0);
            }
        });
    }
}
