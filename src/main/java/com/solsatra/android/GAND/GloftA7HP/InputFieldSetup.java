package com.solsatra.android.GAND.GloftA7HP;

/**
 * Sets up GLGame's text field, on the UI thread.
 */
class InputFieldSetup implements Runnable {
    private final GLGame game;

    InputFieldSetup(GLGame game) {
        this.game = game;
    }

    public void run() {
        game.initTextField();
    }
}
