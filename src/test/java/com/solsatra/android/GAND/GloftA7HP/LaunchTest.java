/*
 * Checks the game activity's launch path and lifecycle hooks under Robolectric: Start on the
 * installer initialises the engine with a GL2JNIView as content, a second launcher copy closes,
 * Back on the installer ends the app, and focus, low memory, new intents, activity results and
 * promotion screens reach the engine or their services. GameHost.engine runs one step and returns
 * the lines the engine printed during it, which the tests search. Other checks read ShadowLog
 * entries by tag, static fields on GLGame, GL2JNIActivity and GameInstaller, or the shadow's
 * record of started activities.
 */
package com.solsatra.android.GAND.GloftA7HP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftA7HP.GLiveHTML.GLLiveActivity;
import com.solsatra.android.GAND.GloftA7HP.installer.GameInstaller;
import com.solsatra.glf.GL2JNIActivity;
import com.solsatra.glf.GL2JNIView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTypeface;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void installerStartLaunchesTheGameAndLaterPauseResumeReachTheEngine() {
        // The returned text holds everything the engine printed while the installer was passed and
        // the game created; both init calls must be in it.
        String started = GameHost.engine(GameHost::launch);
        GLGame game = GLGame.instance2;
        assertTrue(started.contains("GL2JNILib.init()") && started.contains("Misc.initTemplateJNI()"));
        Object content = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof GL2JNIView);
        // One view object must serve as the content child, as GL2JNIActivity.instance.glView and
        // as Game's static glView, which is read by reflection.
        assertSame(content, GL2JNIActivity.instance.glView);
        assertSame(content, ReflectionHelpers.getStaticField(Game.class, "glView"));

        // The later text is passed as the assertion message, so a failure shows exactly what the
        // engine received.
        String later = GameHost.engine(() -> GameHost.controller.pause().resume());
        assertTrue(later, later.contains("GLGame.pauseGame()") && later.contains("GLGame.resumeGame()"));
    }

    @Test
    public void aLauncherCopyOutsideTheTaskRootClosesAndTheGameGoesOn() {
        GLGame game = GameHost.launch();
        // A second GLGame started with the MAIN/LAUNCHER intent and marked as not the task root is
        // expected to finish itself during create.
        ActivityController<GLGame> copy = Robolectric.buildActivity(GLGame.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        shadowOf(copy.get()).setIsTaskRoot(false);
        assertTrue(copy.create().get().isFinishing());
        // Destroying the copy must not clear the shared references, which still point at the first
        // game afterwards.
        copy.destroy();
        assertSame(game, GLGame.getActivityContext());
        assertSame(game, GL2JNIActivity.instance);
    }

    @Test
    public void backOnTheInstallerClosesTheApp() {
        GLGame game = GameHost.open();
        // onBackPressed sets sbFinished and finishes the installer, but the game stays open until
        // its next resume.
        GameHost.installer.onBackPressed();
        assertTrue(GameInstaller.sbFinished && GameHost.installer.isFinishing());
        assertFalse(game.isFinishing());
        // On this resume the game is expected to see sbFinished, finish itself and clear the
        // engine view.
        GameHost.controller.pause().resume();
        assertTrue(game.isFinishing());
        assertEquals(null, GL2JNIActivity.instance.glView);
    }

    @Test
    public void installerScreenUsesTheCustomFontAndHandsItsFolderToTheGame() {
        GLGame game = GameHost.launch();
        TextView text = GameHost.installer.findViewById(R.id.installer_text);
        TextView start = GameHost.installer.findViewById(R.id.installer_start);
        assertEquals("Start", start.getText().toString());
        // Both installer views must carry the family named by this string resource; ShadowTypeface
        // records the family each typeface was made from.
        String font = game.getString(R.string.data_downloader_custom_font_name);
        for (TextView view : new TextView[] { text, start }) {
            ShadowTypeface typeface = (ShadowTypeface) shadowOf(view.getTypeface());
            assertEquals(font, typeface.getFontDescription().getFamilyName());
        }
        assertTrue(GameInstaller.sbStarted);
        // The installer text ends with the external files folder, which Start stored under
        // SDFolder, and getSDFolder must return that same folder.
        assertTrue(text.getText().toString().endsWith(GLGame.getSDFolder()));

        // With the installer preferences cleared, getSDFolder is expected to fall back to a fixed
        // default path.
        game.getSharedPreferences(GameInstaller.mPreferencesName, 0).edit().clear().commit();
        assertEquals("/sdcard/examplestudio/games/ExampleA7HP", GLGame.getSDFolder());
    }

    @Test
    public void focusLossAndLowMemoryReachTheEngine() {
        GLGame game = GameHost.launch();
        // Losing focus must both report the focus change and request the in-game menu; the text is
        // the message if the check fails.
        String lost = GameHost.engine(() -> game.onWindowFocusChanged(false));
        assertTrue(lost, lost.contains("GLGame.isWindowFocus(false)") && lost.contains("GLGame.requestIGM()"));
        assertTrue(GameHost.engine(() -> game.onWindowFocusChanged(true)).contains("GLGame.isWindowFocus(true)"));
        assertTrue(GameHost.engine(game::onLowMemory).contains("GLGame.nativeOnLowMemory()"));
    }

    @Test
    public void communityAndCrossPromotionOpenWithTheirExtrasAndPendingOnesReopenOnFocus() {
        GLGame game = GameHost.launch();
        // The first argument does not show in the extras: gginame comes out as 26001, while
        // trophies "12" and flag 1 become the trophies and createaccount extras.
        Game.launchGLLive("ignored", "12", 1);
        Intent live = shadowOf(game).getNextStartedActivity();
        assertEquals("26001", live.getStringExtra("gginame"));
        assertEquals("12", live.getStringExtra("trophies"));
        assertTrue(live.getBooleanExtra("createaccount", false));
        // A language of -3 is expected to reach the promotion intent as 0.
        Game.OpenIGPFreemium(-3);
        assertEquals(0, shadowOf(game).getNextStartedActivity().getIntExtra("language", -1));

        // With both flags set, the focus gain below is expected to start both screens again; each
        // screen clears its own flag in onCreate.
        GLLiveActivity.launchPending = true;
        IGPFreemiumActivity.openPending = true;
        game.onWindowFocusChanged(true);
        // the latest start comes first
        Activity promotion = Robolectric.buildActivity(IGPFreemiumActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // Unlike the direct launch, the reopened community intent is expected to carry an empty
        // trophies extra and createaccount false.
        Activity community = Robolectric.buildActivity(GLLiveActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        assertEquals("language 0", text(promotion));
        assertEquals("gginame 26001, trophies , createaccount false", text(community));
        assertFalse(GLLiveActivity.launchPending || IGPFreemiumActivity.openPending);
    }

    /**
     * Reads the TextView each of the two screens sets as its only content view.
     */
    private static String text(Activity activity) {
        return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void newIntentSignInResultAndLaunchTrackingReachTheirServices() {
        GLGame game = GameHost.launch();
        // The new intent is handed to the push utilities, which log it; the action "push" shows in
        // the intent's string form.
        GameHost.controller.newIntent(new Intent("push"));
        assertTrue(ShadowLog.getLogsForTag("C2DMAndroidUtils").get(0).msg.contains("push"));
        // Request code 32665 is expected to reach the sign-in library's callback, whose log line
        // includes the request code.
        game.onActivityResult(32665, Activity.RESULT_OK, null);
        assertTrue(ShadowLog.getLogsForTag("FacebookAndroidGLSocialLib").get(0).msg.contains("32665"));
        GLGame.GameLaunchTracking();
        // Exactly one Tracking entry means launching the game logged none before this explicit
        // call.
        assertEquals(1, ShadowLog.getLogsForTag("Tracking").size());
    }
}
