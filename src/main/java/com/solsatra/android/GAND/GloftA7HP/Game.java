/*
 * Static bridge between the native game library and the Android side: the static block loads the
 * "Android" library, and the native methods declared here pass key, sensor and setup calls into
 * it. Device facts are gathered into static fields by two routines. GetPhoneInfo fills texture
 * format, CPU, GPU and memory values from GL strings and proc/sys files. initDeviceInfo fills the
 * lowercase manufacturer, model and product strings that the model checks read, and until it runs
 * those checks see empty strings and report no match. Most other methods forward to GLGame statics
 * or start activities through GLGame.instance2.
 */
package com.solsatra.android.GAND.GloftA7HP;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.solsatra.android.GAND.GloftA7HP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftA7HP.GLiveHTML.GLLiveActivity;
import com.solsatra.android.GAND.GloftA7HP.installer.GameInstaller;
import com.solsatra.glf.GL2JNIActivity;
import com.solsatra.glf.GL2JNIView;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Locale;

/**
 * Almost all state is static, so values set through one instance are seen by every caller.
 * initDeviceInfo stores the instance in sInstance and sGame, and the sensor fields belong to that
 * instance.
 */
public class Game {
    private static Game sInstance;
    private static Game sGame;
    private static GL2JNIView glView;
    private static WifiManager wifiManager;
    /**
     * Kilobytes taken from the MemTotal line of /proc/meminfo; stays 0 until GetPhoneInfo parses
     * that line.
     */
    private static int totalMemory;
    private static int reservedState;
    public static int igpLanguage;
    static int resumeState;
    private static boolean reservedFlag;
    private static TelephonyManager telephonyManager;
    /**
     * Lowercased Build values, empty until initDeviceInfo runs, so indexOf checks on them only
     * match after that call.
     */
    private static String manufacturerLower;
    private static String modelLower;
    private static String productLower;
    private static String deviceInfo;
    /**
     * Stays 0 when GL extensions are unavailable or none of the four checked extensions is listed.
     */
    private static int textureFormat;
    private static String phoneManufacturer;
    private static String phoneModel;
    private static String phoneCpuName;
    private static float phoneBogoMips;
    private static float phoneCpuFreq;
    private static String phoneGpuName;

    /**
     * Substring match on the lowercased model, e.g. "GT-I9000" becomes "gt-i9000" and yields 1;
     * any other model, or a call before initDeviceInfo, yields 0.
     */
    public static int DisablePlaylist() {
        return modelLower.indexOf("sgh-t959") != -1 || modelLower.indexOf("gt-i9000") != -1 || modelLower.indexOf("sc-02b") != -1 || modelLower.indexOf("shw-m110s") != -1 ? 1 : 0;
    }

    public static boolean isNeedGcOnFrame() {
        return false;
    }

    /**
     * Reads Build directly, so it works before initDeviceInfo; the manufacturer match is exact and
     * case-sensitive, and the device must start with one of the two prefixes.
     */
    public static boolean isXperiaPlay() {
        boolean xperiaPlay = false;
        String manufacturer = Build.MANUFACTURER;
        String device = Build.DEVICE;
        if (manufacturer.equals("Sony Ericsson") && (device.startsWith("R800") || device.startsWith("SO-01D"))) {
            xperiaPlay = true;
        }
        return xperiaPlay;
    }

    public static void sendAppToBackground() {
    }

    /**
     * finish() is requested first, then System.exit ends the process, so nothing after this call
     * runs.
     */
    public static void Exit() {
        GLGame.instance2.finish();
        System.exit(0);
    }

    /**
     * Brings up the home screen instead of finishing, leaving the game activity alive in the
     * background.
     */
    public static void Pause() {
        GLGame.instance2.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
    }

    public static void PrintDebug(String tag) {
    }

    public static long GetCurrentTime() {
        return System.currentTimeMillis();
    }

    public static String getUserAgent() {
        return GLGame.getUserAgent();
    }

    public static void ShowAlert(String title, String msg, String button) {
        GLGame.ShowAlert(title, msg, button);
    }

    public static void SetKeyboardText(String text) {
        GLGame.getActivityContext().setKeyboardText(text);
    }

    public static void ShowKeyboard(int x) {
        GLGame.getActivityContext().showKeyboard(x);
    }

    public static int GetTextureFormat() {
        return textureFormat;
    }

    public static String GetPhoneManufacturer() {
        return phoneManufacturer;
    }

    public static String GetPhoneModel() {
        return phoneModel;
    }

    public static String GetPhoneCPUName() {
        return phoneCpuName;
    }

    public static float GetPhoneCPUFreq() {
        return phoneCpuFreq;
    }

    public static String GetPhoneGPUName() {
        return phoneGpuName;
    }

    public static String GetLocalIPAddr() {
        return GLGame.getLocalIpAddress();
    }

    public static void GetPhoneInfo() {
        // Texture format: 1 = PVRTC, 2 = ATC, 3 = DXT1, 4 = ETC1
        try {
            // If glExtensions is still null the NullPointerException is caught and the format
            // stays 0. Checks run in priority order, so a GPU listing both PVRTC and ETC1 gets 1.
            String extensions = GL2JNIActivity.glExtensions;
            if (extensions.indexOf("GL_IMG_texture_compression_pvrtc", 0) >= 0) {
                textureFormat = 1;
            } else if (extensions.indexOf("GL_AMD_compressed_ATC_texture", 0) >= 0) {
                textureFormat = 2;
            } else if (extensions.indexOf("GL_EXT_texture_compression_dxt1", 0) >= 0) {
                textureFormat = 3;
            } else if (extensions.indexOf("GL_OES_compressed_ETC1_RGB8_texture", 0) >= 0) {
                textureFormat = 4;
            }
        } catch (Exception e) {
        }
        phoneManufacturer = Build.MANUFACTURER;
        phoneModel = Build.MODEL;
        phoneGpuName = GL2JNIActivity.glRenderer;
        try {
            FileReader reader = new FileReader(new File("/proc/cpuinfo"));
            LineNumberReader lineReader = new LineNumberReader(reader);
            while (true) {
                String line = lineReader.readLine();
                if (line == null) {
                    break;
                }
                // Only lines starting with the key match; the value is everything after the first
                // colon, trimmed, e.g. "Processor : ARMv7 rev 2" gives "ARMv7 rev 2". If several
                // lines match, the last one wins.
                if (line.indexOf("Processor") == 0) {
                    phoneCpuName = line.substring(line.indexOf(":") + 1).trim();
                    continue;
                }
                if (line.indexOf("BogoMIPS") == 0) {
                    // Only IOException is caught here, so a BogoMIPS value that Float.valueOf
                    // cannot parse throws NumberFormatException out of GetPhoneInfo.
                    phoneBogoMips = Float.valueOf(line.substring(line.indexOf(":") + 1).trim());
                }
            }
            lineReader.close();
            reader.close();
        } catch (IOException e) {
        }
        try {
            FileReader reader = new FileReader(new File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"));
            new LineNumberReader(reader).close();
            reader.close();
        } catch (IOException e) {
        }
        try {
            FileReader reader = new FileReader(new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"));
            new LineNumberReader(reader).close();
            reader.close();
        } catch (IOException e) {
        }
        try {
            FileReader reader = new FileReader(new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            LineNumberReader lineReader = new LineNumberReader(reader);
            // The cpufreq file holds a single number, in kHz by kernel convention, so "1000000" is
            // stored as 1000000.0; a missing file leaves phoneCpuFreq at 0.
            phoneCpuFreq = Float.valueOf(lineReader.readLine().trim());
            lineReader.close();
            reader.close();
        } catch (IOException e) {
        }
        try {
            FileReader reader = new FileReader(new File("/proc/meminfo"));
            LineNumberReader lineReader = new LineNumberReader(reader);
            while (true) {
                String line = lineReader.readLine();
                if (line == null) {
                    break;
                }
                // For "MemTotal:  2048000 kB" the part after the colon is "2048000 kB", and
                // cutting at " kB" leaves 2048000.
                if (line.indexOf("MemTotal") == 0) {
                    String value = line.substring(line.indexOf(":") + 1).trim();
                    totalMemory = Integer.parseInt(value.substring(0, value.indexOf(" kB")).trim());
                }
            }
            lineReader.close();
            reader.close();
        } catch (IOException e) {
        }
    }

    /**
     * Maps the two-letter code in GLGame.language to the native language index. "br" and "pt"
     * share 5, and any unlisted code falls back to 0, the same as "en". Note that "it" is 4 and
     * "es" is 3.
     */
    public static int GetPhoneLanguage() {
        String language = GLGame.language;
        if (language.equals("en")) {
            return 0;
        }
        if (language.equals("fr")) {
            return 1;
        }
        if (language.equals("de")) {
            return 2;
        }
        if (language.equals("it")) {
            return 4;
        }
        if (language.equals("es")) {
            return 3;
        }
        if (language.equals("ko")) {
            return 7;
        }
        if (language.equals("ja")) {
            return 6;
        }
        if (language.equals("br")) {
            return 5;
        }
        if (language.equals("pt")) {
            return 5;
        }
        if (language.equals("ru")) {
            return 9;
        }
        return language.equals("zh") ? 8 : 0;
    }

    /**
     * Negative values are clamped to 0, stored in igpLanguage, and passed to IGPFreemiumActivity
     * as the "language" extra.
     */
    public static void OpenIGPFreemium(int language) {
        if (language < 0) {
            language = 0;
        }
        igpLanguage = language;
        Intent intent = new Intent(GLGame.instance2, IGPFreemiumActivity.class);
        intent.putExtra("language", language);
        GLGame.instance2.startActivity(intent);
    }

    /**
     * These bind to the library loaded in the static block below, so the class must be initialized
     * before any of them is called.
     */
    public static native void nativeInit();

    public static native void nativeGetInfo(String str, String str2, String str3, String str4);

    private static native void nativeOnKeyDown(int keyCode);

    private static native void nativeOnKeyUp(int keyCode);

    private static native void nativeOrientation(float x, float y, float z);

    private static native void nativeAccelerator(float x, float y, float z);

    private static native int nativeCanInterrupt();

    static {
        // Runs at class initialization, before any native method can be called; the assignments
        // after it set each static to its starting value.
        System.loadLibrary("Android");
        reservedState = 0;
        igpLanguage = 0;
        resumeState = 0;
        reservedFlag = false;
        telephonyManager = null;
        manufacturerLower = "";
        modelLower = "";
        productLower = "";
        deviceInfo = "";
        textureFormat = 0;
        phoneManufacturer = "";
        phoneModel = "";
        phoneCpuName = "";
        phoneBogoMips = 0.0F;
        phoneCpuFreq = 0.0F;
        phoneGpuName = "";
    }

    /**
     * The first manufacturer substring that matches decides the result. Motorola splits by model:
     * invert-touch models give 7, "mb525" gives 8, others 1. HTC gives 6 only when the model
     * contains "t-mobile g2" and the product also contains "htc_vision", otherwise 3. Unrecognized
     * makers give 0.
     */
    public static int getManufacture() {
        int phoneType = 0;
        if (manufacturerLower.indexOf("motorola") != -1) {
            if (isNeedInvertTouchZone()) {
                phoneType = 7;
            } else if (modelLower.indexOf("mb525") != -1) {
                phoneType = 8;
            } else {
                phoneType = 1;
            }
        } else if (manufacturerLower.indexOf("samsung") != -1) {
            phoneType = 2;
        } else if (manufacturerLower.indexOf("htc") != -1) {
            if (modelLower.indexOf("t-mobile g2") == -1 || productLower.indexOf("htc_vision") == -1) {
                phoneType = 3;
            } else {
                phoneType = 6;
            }
        } else if (manufacturerLower.indexOf("sony") != -1) {
            phoneType = 4;
        } else if (manufacturerLower.indexOf("sharp") != -1) {
            phoneType = 5;
        }
        return phoneType;
    }

    /**
     * Bound to this instance at construction; it only receives call-state changes after
     * initDeviceInfo registers it.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateCallback(this);
    private SensorManager sensorManager;
    private boolean sensorsEnabled = false;

    /**
     * Returns 0 when storage is mounted read-write or read-only, and 1 otherwise, so 0 means
     * storage is available.
     */
    private static int hasSDCard() {
        Environment.getExternalStorageDirectory();
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(status)) {
            return 0;
        }
        return 1;
    }

    /**
     * Only types 2 and 3 enable forwarding; any other type turns it off, and dispatchSensorEvent
     * then drops events.
     */
    private void updateSensorState(int type) {
        if (type == 3 || type == 2) {
            this.sensorsEnabled = true;
        } else {
            this.sensorsEnabled = false;
        }
    }

    /**
     * Locks on GLGame.instance2 so sensor calls into native code are serialized with other code
     * holding that lock. values needs at least three entries. Events are dropped while
     * sensorsEnabled is false or when the type is neither 1 nor 2.
     */
    private void dispatchSensorEvent(int eventType, float[] values) {
        synchronized (GLGame.instance2) {
            if (eventType == 2 && this.sensorsEnabled) {
                nativeAccelerator(values[0], values[1], values[2]);
            } else if (eventType == 1 && this.sensorsEnabled) {
                nativeOrientation(values[0], values[1], values[2]);
            }
        }
    }

    private static boolean onKeyLongPress() {
        return true;
    }

    /**
     * Volume and camera keys return false before reaching native code. Menu and search call
     * startTracking so that a long press can be reported for them. Every other key is passed to
     * nativeOnKeyDown and reported as handled.
     */
    private static boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
                // Volume and camera keys are left to the system
                return false;
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_SEARCH:
                event.startTracking();
                break;
        }
        nativeOnKeyDown(keyCode);
        return handled;
    }

    private static boolean onSearchRequested() {
        return false;
    }

    /**
     * Uses the same exclusions as onKeyDown, so the native side sees key-ups for exactly the keys
     * whose key-downs it received.
     */
    private static boolean onKeyUp(int keyCode) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
                return false;
        }
        nativeOnKeyUp(keyCode);
        return handled;
    }

    /**
     * Polls every 20 ms and returns only once native code reports it can be interrupted, so the
     * calling thread blocks until then. glView must already be set by initDeviceInfo.
     */
    private static void onPause() {
        // Wait until the native side allows the game to be interrupted
        while (nativeCanInterrupt() == 0) {
            try {
                Thread.sleep(20);
            } catch (Exception e) {
            }
        }
        glView.pauseRendering();
    }

    /**
     * Resume state 2 skips all work. Otherwise a wifi manager cleared by releaseManagers is
     * restored from GLGame before a GC is requested.
     */
    private static void onResume() {
        if (resumeState != 2) {
            if (wifiManager == null) {
                wifiManager = GLGame.mWifiManager;
            }
            System.gc();
        }
    }

    public static boolean isInForeground() {
        return GLGame.hasWindowFocus;
    }

    /**
     * After this, isWifiEnabled must not be called until onResume or initDeviceInfo sets
     * wifiManager again, because it dereferences the field without a null check.
     */
    private void releaseManagers() {
        if (this.sensorManager != null) {
            this.sensorManager = null;
        }
        wifiManager = null;
    }

    public static int isWifiEnabled() {
        if (wifiManager.isWifiEnabled()) {
            return 1;
        }
        return 0;
    }

    /**
     * Any nonzero value enables wifi and 0 disables it. A null manager returns quietly, and
     * exceptions from the platform call are swallowed.
     */
    public static void enableWifi(int value) {
        try {
            if (wifiManager == null) {
                return;
            }
            if (value != 0) {
                wifiManager.setWifiEnabled(true);
            } else {
                wifiManager.setWifiEnabled(false);
            }
        } catch (Exception e) {
        }
    }

    public static int getNumberProcessors() {
        return GLGame.getProcessorNum();
    }

    public static String getIMEI() {
        return GLGame.getIMEI();
    }

    /**
     * A null device ID is replaced by a fixed fallback string, and any exception yields the bytes
     * of "0". Bytes use the platform default charset.
     */
    public static byte[] getDeviceUniqueId() {
        try {
            String unique_id = ((TelephonyManager) GLGame.instance2.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (unique_id == null) {
                unique_id = "123123";
            }
            return unique_id.trim().getBytes();
        } catch (Exception e) {
            return "0".getBytes();
        }
    }

    /**
     * Returns the fixed placeholder when the wifi service, its connection info or the MAC address
     * is unavailable.
     */
    public static String getMACAddress() {
        WifiManager manager = (WifiManager) GLGame.instance2.getSystemService(Context.WIFI_SERVICE);
        String macAddr = "AA:AA:AA:AA:AA:AA";
        if (manager != null) {
            WifiInfo wifiInfo = manager.getConnectionInfo();
            if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
                macAddr = wifiInfo.getMacAddress();
            }
        }
        return macAddr;
    }

    public static String GetGLDID() {
        return GLGame.GetGLDID();
    }

    public static String getCurrentLang() {
        return GLGame.language;
    }

    /**
     * Looks up the versionName of the package that contains cls; returns null when the package
     * manager does not know that package.
     */
    public static String getVersionName(Context context, Class<?> cls) {
        try {
            return context.getPackageManager().getPackageInfo(new ComponentName(context, cls).getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * True for the invert-touch models and for "mb525", the models that getManufacture maps to 7
     * and 8. Unlike getManufacture, this does not check the manufacturer.
     */
    public static boolean isNeedUsedTouchZone() {
        if (isNeedInvertTouchZone() || modelLower.indexOf("mb525") != -1) {
            return true;
        }
        return false;
    }

    public static boolean isTablet() {
        return GLGame.largeScreen;
    }

    public static boolean isNeedInvertTouchZone() {
        return modelLower.indexOf("droid2") != -1 || modelLower.indexOf("milestone2") != -1 || modelLower.indexOf("motoa953") != -1;
    }

    /**
     * The manufacturer check is case-sensitive; the result is true only for HTC devices whose
     * device name contains "supersonic".
     */
    public static boolean removeTrafficCars() {
        String manufacturer = Build.MANUFACTURER;
        String device = Build.DEVICE;
        if (manufacturer.contains("HTC")) {
            return device.contains("supersonic");
        }
        return false;
    }

    public static int getTotalMemory() {
        return totalMemory;
    }

    /**
     * Reads the folder stored under "SDFolder" in the installer preferences. A fixed default path
     * is returned when the lookup gives back the empty literal.
     */
    public static String getSDFolder() {
        String inpath = SUtils.getPreferenceString("SDFolder", GameInstaller.mPreferencesName);
        if (inpath == "") {
            return "/sdcard/gameloft/games/GloftA7HP";
        }
        return inpath;
    }

    /**
     * Null or empty URLs are ignored. A failure to start the view intent, for example when no
     * activity can handle it, is only printed.
     */
    public static void openBrowser(String url) {
        if (url != null && url.length() > 0) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                GLGame.instance2.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run before the model-based checks, onPause and isWifiEnabled, because it sets the
     * strings, glView and wifiManager they read. GL2JNIActivity.instance and GLGame.instance2 must
     * already exist. Two models switch GLGame to legacy volume handling. The method returns true
     * in every case that completes.
     */
    public final boolean initDeviceInfo() {
        manufacturerLower = Build.MANUFACTURER.toLowerCase();
        modelLower = Build.MODEL.toLowerCase();
        productLower = Build.PRODUCT.toLowerCase();
        sGame = this;
        glView = GL2JNIActivity.instance.glView;
        if (modelLower.indexOf("adr6425lvw") != -1 || modelLower.indexOf("adr6330vw") != -1) {
            GLGame.legacyVolume = true;
        }
        Locale.getDefault().getCountry();
        String phoneInfo = Build.MANUFACTURER + "_" + Build.MODEL;
        sInstance = this;
        wifiManager = GLGame.mWifiManager;
        telephonyManager = (TelephonyManager) GLGame.instance2.getSystemService(Context.TELEPHONY_SERVICE);
        // Registers the instance's listener for call-state changes only; it stays registered,
        // since this code never calls listen again to remove it.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        return true;
    }

    /**
     * Clamps and stores the language exactly as OpenIGPFreemium does, but starts no activity.
     */
    public static void launchIGP(int language) {
        if (language < 0) {
            language = 0;
        }
        igpLanguage = language;
    }

    public static void launchGLLive(String gginame, String trophies, int createaccount) {
        boolean create = true;
        Intent intent = new Intent(GLGame.instance2, GLLiveActivity.class);
        // Only manufacturer type 5 keeps the screen out of the recent apps.
        if (getManufacture() == 5) {
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }
        intent.putExtra("gginame", "26001");
        intent.putExtra("trophies", trophies);
        // Only a value of exactly 1 sends true; 0, 2 or negative values all send false.
        if (createaccount != 1) {
            create = false;
        }
        intent.putExtra("createaccount", create);
        GLGame.instance2.startActivity(intent);
    }

    /**
     * Delegates the network check to GLGame.
     */
    public static int isWifiOr3GEnabled() {
        return GLGame.IsWifiOr3GEnabled();
    }
}
