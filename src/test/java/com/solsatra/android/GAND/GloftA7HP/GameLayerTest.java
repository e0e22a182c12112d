/*
 * Robolectric tests that launch GLGame through GameHost and exercise the static calls the native
 * engine makes into the app: text entry, the loading indicator and alerts, pausing, device profile
 * and identity, quirks, language, network and app control. Assertions read view state, Android
 * shadows, and the engine lines captured by GameHost.engine. Work the code posts to the UI thread
 * only happens once idle() drains the main looper, so most checks follow an idle().
 */
package com.solsatra.android.GAND.GloftA7HP;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import com.solsatra.glf.GL2JNIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameLayerTest {
    /**
     * Runs everything queued on the main looper, so posted work such as Keyboard.deActivate's hide
     * or LoadingHandler's messages has finished before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a down event and then an up event for each key code, and returns the engine lines
     * printed meanwhile. The up event is the one that copies the text into the Keyboard state and
     * the one on which Enter ends the entry.
     */
    private static String type(int... keyCodes) {
        return GameHost.engine(() -> {
            for (int keyCode : keyCodes) {
                GLGame.edittext.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
                GLGame.edittext.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            }
        });
    }

    @Test
    public void textEntryShowsTheFieldAndHandsTheTypedTextToTheEngine() {
        GameHost.launch();
        // Before any entry the keyboard text comes back as a single zero byte, not an empty array.
        assertArrayEquals(new byte[] { 0 }, GLGame.getKeyboardText());
        // The field is shown by a posted task, so idle() must run before it is visible and
        // focused.
        Game.ShowKeyboard(0);
        idle();
        assertTrue(GLGame.textFieldLayout.isShown() && GLGame.edittext.hasFocus());
        assertEquals(1, GLGame.isKeyboardRequired());
        Game.SetKeyboardText("Hero");
        idle();
        // KEYCODE_SPACE gives char 32, which the expected "Hero7" shows is outside allowedChar, so
        // TextKeyListener swallows it. The 7 passes and lands after the caret that SetKeyboardText
        // left at the end. Ordinary keys print nothing to the engine.
        assertEquals("", type(KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_7));
        assertEquals("Hero7", GLGame.edittext.getText().toString());
        // Enter's down event is swallowed and its up event fires the done action once.
        // EditorActionListener then sends exactly one nativeonEditorAction carrying the field's
        // text.
        assertEquals("engine: GLGame.nativeonEditorAction(Hero7)\n", type(KeyEvent.KEYCODE_ENTER));
        // The done action leaves m_return set and the text readable as bytes. The field is hidden
        // because engine() idled the looper after deActivate posted its hide.
        assertEquals(1, GLGame.isReturnkeyboard());
        assertArrayEquals("Hero7".getBytes(), GLGame.getKeyboardText());
        assertFalse(GLGame.textFieldLayout.isShown());

        // As the assertions read it, this call gives margins 10 and 20, a size of 300 by 90, and
        // both the multi-line and caps flags. A new show also clears isReturnkeyboard back to 0.
        GLGame.setKeyboard(2, "", 1, 10, 20, 300, 90);
        idle();
        assertEquals(0, GLGame.isReturnkeyboard());
        FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) GLGame.edittext.getLayoutParams();
        assertEquals(Arrays.asList(10, 20, 300, 90), Arrays.asList(at.leftMargin, at.topMargin, at.width, at.height));
        int multiLineCaps = InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
        // The mask keeps just the two flags under test, because the type also holds
        // TYPE_CLASS_TEXT.
        assertEquals(multiLineCaps, GLGame.edittext.getInputType() & multiLineCaps);
        GLGame.edittext.setText("Done");
        // The soft keyboard's done action takes the same path as Enter, using whatever text the
        // field holds.
        assertEquals("engine: GLGame.nativeonEditorAction(Done)\n", GameHost.engine(() -> GLGame.edittext.onEditorAction(EditorInfo.IME_ACTION_DONE)));
        // A show and a close issued back to back before one idle(). Both are posted to the main
        // looper, so they run in call order and the field ends hidden.
        GLGame.setKeyboard(1, "", 0, 0, 0, 300, 90);
        GLGame.setKeyboard(0, "", 0, 0, 0, 0, 0);
        idle();
        assertFalse(GLGame.textFieldLayout.isShown());
        assertEquals(0, GLGame.isKeyboardRequired());
    }

    @Test
    public void loadingIndicatorAndAlertShowAsAsked() {
        GLGame game = GameHost.launch();
        // As checked here, showloading(1) gives centred gravity and showloading(0) gives
        // bottom-right. The change is posted, so idle() runs it before each check.
        GLGame.showloading(1);
        idle();
        assertEquals(View.VISIBLE, game.mainLayout.getVisibility());
        assertEquals(Gravity.CENTER, game.mainLayout.getGravity());
        GLGame.showloading(0);
        idle();
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, game.mainLayout.getGravity());
        GLGame.hideloading();
        idle();
        assertEquals(View.GONE, game.mainLayout.getVisibility());

        // Arguments are the title, the message and the positive button's label, in that order. The
        // dialog appears only after idle().
        Game.ShowAlert("Saved", "Your game was saved.", "OK");
        idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Saved", shadowOf(alert).getTitle().toString());
        assertEquals("Your game was saved.", shadowOf(alert).getMessage().toString());
        assertEquals("OK", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void screenOffPausesUserPresentResumesAndCallStateIsKept() {
        GLGame game = GameHost.launch();
        // launched with two resumes: the receiver still hears each broadcast once
        assertEquals("engine: GLGame.pauseGame()\n", GameHost.engine(() -> game.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF))));
        // Resume happens only because launch loaded the native library. contains is used because
        // this broadcast may print more than the resume line.
        assertTrue(GameHost.engine(() -> game.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT))).contains("GLGame.resumeGame()"));

        TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony shadow notifies registered listeners, so PhoneStateCallback copies each
        // new state into Game.resumeState.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        idle();
        assertEquals(TelephonyManager.CALL_STATE_RINGING, Game.resumeState);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550100");
        idle();
        assertEquals(TelephonyManager.CALL_STATE_OFFHOOK, Game.resumeState);
    }

    @Test
    public void deviceProfilePicksTheTextureFormatAndReadsTheDevice() {
        // A 1280 by 800 dp mdpi screen is what makes Game.isTablet() true at the end.
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-mdpi");
        GameHost.launch();
        String[] formats = { "GL_IMG_texture_compression_pvrtc", "GL_AMD_compressed_ATC_texture",
                "GL_EXT_texture_compression_dxt1", "GL_OES_compressed_ETC1_RGB8_texture" };
        // For f from 4 down to 1, the extension string holds the list from entry f onward. f = 4
        // leaves ETC1 alone and expects 4, while f = 1 includes pvrtc and expects 1. So the
        // earliest listed format present decides: pvrtc 1, ATC 2, dxt1 3, ETC1 4. The leading
        // GL_OES_rgb8_rgba8 shows that an unrelated extension changes nothing, and GetPhoneInfo
        // must rerun after each change to glExtensions.
        for (int format = 4; format >= 1; format--) {
            GL2JNIActivity.glExtensions = "GL_OES_rgb8_rgba8 " + String.join(" ", Arrays.copyOfRange(formats, format - 1, 4));
            Game.GetPhoneInfo();
            assertEquals(format, Game.GetTextureFormat());
        }
        // These values come from the runtime, so they are only checked to be positive.
        assertTrue(Game.getTotalMemory() > 0 && Game.getNumberProcessors() > 0);
        assertTrue(Game.isTablet());
    }

    @Test
    public void identityComesFromTheDeviceIdThenAndroidIdThenAGeneratedId() throws Exception {
        GLGame game = GameHost.launch();
        TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        // A telephony device id is used as is, both by getIMEI and, as bytes, by
        // getDeviceUniqueId.
        shadowOf(phone).setDeviceId("356938035643809");
        assertEquals("356938035643809", Game.getIMEI());
        assertArrayEquals("356938035643809".getBytes(), Game.getDeviceUniqueId());
        // With no device id, ANDROID_ID comes next, and GetGLDID returns the same value.
        shadowOf(phone).setDeviceId(null);
        ContentResolver settings = game.getContentResolver();
        Settings.Secure.putString(settings, Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", Game.getIMEI());
        assertEquals("9774d56d682e549c", Game.GetGLDID());
        // A serial of "unknown" does not replace ANDROID_ID.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", new String("unknown"));
        assertEquals("9774d56d682e549c", Game.getIMEI());
        // An empty ANDROID_ID falls through to a generated id of 32 lowercase hex digits.
        Settings.Secure.putString(settings, Settings.Secure.ANDROID_ID, "");
        assertTrue(Game.getIMEI().matches("[0-9a-f]{32}"));
        // Build.MODEL appears in the user agent that Device.getUserAgent builds.
        ShadowBuild.setModel("R800i");
        assertTrue(Game.getUserAgent().contains("R800i"));
        // The MAC address is read from the WifiManager's current connection info.
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setMacAddress("00:1a:2b:3c:4d:5e");
        shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(connection);
        assertEquals("00:1a:2b:3c:4d:5e", Game.getMACAddress());
        // The result must be either the "00:00:00:00" fallback or an address bound to an interface
        // on the machine running the test.
        String ip = Game.GetLocalIPAddr();
        assertTrue(ip, ip.equals("00:00:00:00") || NetworkInterface.getByInetAddress(InetAddress.getByName(ip)) != null);
    }

    /**
     * Sets the three Build values, relaunches GLGame from reset statics and returns Game's
     * manufacturer code. Game only reads these values during launch.
     */
    private static int manufacture(String manufacturer, String model, String product) {
        ShadowBuild.setManufacturer(manufacturer);
        ShadowBuild.setModel(model);
        ShadowBuild.setProduct(product);
        GameHost.launch();
        return Game.getManufacture();
    }

    @Test
    public void quirksAnswerFromBuildValuesOnlyOnceDeviceInfoIsRead() {
        // Without a launch, the lowercased Build values cached in Game are still the empty strings
        // newProcess set. So the Samsung model gives code 0 and no playlist quirk.
        GameHost.newProcess();
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("GT-I9000");
        assertEquals(0, Game.getManufacture());
        assertEquals(0, Game.DisablePlaylist());
        // After launch, the same values give code 2 and DisablePlaylist turns on.
        assertEquals(2, manufacture("samsung", "GT-I9000", ""));
        assertEquals(1, Game.DisablePlaylist());
        // Expected codes: Motorola DROID2 is 7 and uses touch zones, MB525 is 8, and XT720 is 1
        // without them. HTC's T-Mobile G2 is 6 with product htc_vision and 3 otherwise. Sony
        // Ericsson R800i is 4.
        assertEquals(7, manufacture("motorola", "DROID2", ""));
        assertTrue(Game.isNeedUsedTouchZone());
        assertEquals(8, manufacture("motorola", "MB525", ""));
        assertEquals(1, manufacture("motorola", "XT720", ""));
        assertFalse(Game.isNeedUsedTouchZone());
        assertEquals(6, manufacture("HTC", "T-Mobile G2", "htc_vision"));
        assertEquals(3, manufacture("HTC", "T-Mobile G2", "htc_other"));
        assertEquals(4, manufacture("Sony Ericsson", "R800i", ""));

        // The checks below follow Build.DEVICE and MANUFACTURER changes without a relaunch, unlike
        // getManufacture.
        ShadowBuild.setDevice("R800i");
        assertTrue(Game.isXperiaPlay() && GLGame.useGeneration1());
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setDevice("crespo");
        // The generation answers are exclusive here: crespo selects generation 2 alone.
        assertTrue(GLGame.useGeneration2() && !GLGame.useGeneration1() && !GLGame.useGeneration0());
        ShadowBuild.setDevice("SHW-M180S");
        assertTrue(GLGame.isGyroInvertedX() && GLGame.isGyroSensibilityHigh() && !GLGame.isInvertedPitchYaw());
        ShadowBuild.setManufacturer("HTC");
        ShadowBuild.setDevice("supersonic");
        assertTrue(GLGame.playLowDefVideo() && Game.removeTrafficCars() && !GLGame.isSamsung_I9250());
    }

    @Test
    public void languageAndNetworkFollowTheDevice() {
        GLGame game = GameHost.launch();
        // Language codes map to engine ids. br and pt share 5, and an unknown code such as xx
        // falls back to 0, like en.
        String[] codes = { "en", "fr", "de", "es", "it", "br", "pt", "ja", "ko", "zh", "ru", "xx" };
        int[] ids = { 0, 1, 2, 3, 4, 5, 5, 6, 7, 8, 9, 0 };
        for (int i = 0; i < codes.length; i++) {
            GLGame.language = codes[i];
            assertEquals(codes[i], ids[i], Game.GetPhoneLanguage());
        }
        // getCurrentLang returns the raw code, not the mapped id.
        assertEquals("xx", Game.getCurrentLang());

        // isWifiEnabled reads back whatever enableWifi last set.
        Game.enableWifi(0);
        assertEquals(0, Game.isWifiEnabled());
        Game.enableWifi(1);
        assertEquals(1, Game.isWifiEnabled());
        ConnectivityManager networks = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        int[] types = { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE };
        for (int type : types) {
            shadowOf(networks).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        // With both wifi and mobile disconnected, the answer is 0.
        assertEquals(0, Game.isWifiOr3GEnabled());
        // Each type counts as enabled on its own, even while only CONNECTING. It is disconnected
        // again afterwards so the other type is tested alone.
        for (int type : types) {
            shadowOf(networks).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING, type, 0, true, NetworkInfo.State.CONNECTING));
            assertEquals(1, Game.isWifiOr3GEnabled());
            shadowOf(networks).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        // a wifi-only tablet has no mobile network
        shadowOf(networks).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // With wifi disconnected and no mobile entry at all, the answer is still 0.
        assertEquals(0, Game.isWifiOr3GEnabled());
    }

    @Test
    public void appControlPausesToHomeTurnsTheScreenAndOpensTheBrowser() {
        GLGame game = GameHost.launch();
        // Pause starts an activity in the home category.
        Game.Pause();
        assertTrue(shadowOf(game).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // 0 requests landscape and 1 requests reverse landscape.
        GLGame.SetAndroidOrientation(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        GLGame.SetAndroidOrientation(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, game.getRequestedOrientation());

        // IsScreenLock is the inverse of the auto-rotate setting and is read on resume: a setting
        // of 0 gives 1 and 1 gives 0. Hence the pause and resume after each change.
        for (int autoRotate = 0; autoRotate <= 1; autoRotate++) {
            Settings.System.putInt(game.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, autoRotate);
            GameHost.controller.pause().resume();
            assertEquals(1 - autoRotate, GLGame.IsScreenLock());
        }

        // A URL starts a VIEW intent carrying it, while an empty string starts nothing.
        Game.openBrowser("https://example.com/news");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());
        Game.openBrowser("");
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
