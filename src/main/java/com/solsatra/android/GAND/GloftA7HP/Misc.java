package com.solsatra.android.GAND.GloftA7HP;

/**
 * Engine calls that GLGame makes once the game exists.
 */
public class Misc {
    public static native void initVideoPlayer();

    public static native void initTemplateJNI();
}
