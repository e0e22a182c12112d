/*
 * Runs the game's main activity, a bridge between the Android platform and a native game library
 * that is loaded at class load and again after the installer step. Static helpers read device
 * state for native code: network, IDs, screen, gyroscope, CPU count and per-device quirk flags.
 * Several of them reach the live activity through instance2, and the network helpers need onCreate
 * to have run first. On-screen keyboard requests from native code are stored in the shared
 * Keyboard object and shown by tasks posted to the main looper, while native code polls for the
 * result. A static state field carries each resume through three steps: start the installer, start
 * the native game, then resume it.
 */
package com.solsatra.android.GAND.GloftA7HP;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solsatra.android.GAND.GloftA7HP.GLUtils.Device;
import com.solsatra.android.GAND.GloftA7HP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftA7HP.GLiveHTML.GLLiveActivity;
import com.solsatra.android.GAND.GloftA7HP.PushNotification.C2DMAndroidUtils;
import com.solsatra.android.GAND.GloftA7HP.glsociallib.facebook.FacebookAndroidGLSocialLib;
import com.solsatra.android.GAND.GloftA7HP.iab.InAppBilling;
import com.solsatra.android.GAND.GloftA7HP.installer.GameInstaller;
import com.solsatra.android.GAND.GloftA7HP.installer.utils.Tracking;
import com.solsatra.glf.GL2JNIActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

public class GLGame extends GL2JNIActivity
{
 /**
  * Created when the READY_TO_START step finds the installer started; handleLifecycleState
  * dismisses its dialog on each resume when one is present.
  */
 private static FacebookAndroidGLSocialLib glfacebook;
 /**
  * Set in onCreate; IsWifiOr3GEnabled dereferences it without a null check, so it must not be
  * called earlier.
  */
 private static ConnectivityManager connectivityManager;
 public static boolean legacyVolume = false;
 /**
  * True when the system auto-rotate setting is 0, refreshed on every resume.
  */
 private static boolean screenLocked;
 /**
  * Stays false until onCreate finishes, so key events that arrive earlier are swallowed.
  */
 private static boolean inputEnabled = false;
 private static int launchcount;
 private static int launchtimes = 1;
 private static PowerManager.WakeLock wl;
 static WifiManager mWifiManager;
 private boolean keyboardinit;
 public static boolean largeScreen = false;

 private static boolean hasGyro = false;
 private static ProgressDialog progressDialog;

 public static String language;

 public static FrameLayout textFieldLayout;
 public static gEditText edittext;
 public static int m_loadingGravity = 0;
 static Keyboard keyboard1; //store information needed to call keyboard
 /**
  * Set only when onCreate runs for the instance the base class kept, not for a duplicate launch.
  */
 static boolean created;
 /**
  * Holds the highest "processor" index read from /proc/cpuinfo plus one, so the count is 1 when
  * nothing is parsed.
  */
 private static int numProcessors;

 /**
  * Registered on each resume and unregistered on each pause, so the two calls must stay paired.
  */
 private final BroadcastReceiver screenReceiver;

 /**
  * Loads the native library once, when the class loads, before any native method below can be
  * called.
  */
 static
 {
  System.loadLibrary("Android");
  numProcessors = 0;
 }

 public GLGame()
 {
  screenReceiver = new ScreenStateReceiver(this);
  SUtils.setContext(this);
  setLibName("Android");
 }

 /**
  * Builds the dialog on the calling thread but shows it on the UI thread, so native or worker
  * threads can call it; the OK button only closes it.
  */
 public static void ShowAlert(String title, String msg, String ok)
 {
  AlertDialog.Builder alertadd = new AlertDialog.Builder(getActivityContext());
  
  alertadd.setTitle(title);
  alertadd.setMessage(msg);
  alertadd.setPositiveButton(ok, new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dlg, int which) {}
   });
  getActivityContext().runOnUiThread(new Runnable() {
    public void run(){
     AlertDialog alert = alertadd.create();
     alert.show();
    }
   });
 }

 /**
  * Finishes whichever activity instance2 holds, which onCreate may have pointed at an earlier
  * running instance.
  */
 public static void Exit()
 {
  instance2.finish();
 }

 static public void GameLaunchTracking()
 {
  Tracking.onLaunchGame();
 }

 /**
  * Returns 1 if either the mobile or the wifi network is connected or still connecting, otherwise
  * 0; the wifi info is assumed always present.
  */
 public static int IsWifiOr3GEnabled()
 {
  // A device without a mobile radio, such as a wifi-only tablet, has no mobile network info.
  NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
  NetworkInfo.State mobileState = mobileInfo == null ? null : mobileInfo.getState();
  NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
  int isWifiOr3GOn = 0;

  if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING)
  {
   isWifiOr3GOn = 1;
  }

  if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING)
  {
   isWifiOr3GOn = 1;
  }
  return isWifiOr3GOn;
 }

 public static void moveToBackground()
 {
  instance2.moveTaskToBack(true);
 }

 /**
  * Reports only whether the wifi radio is switched on, not whether it is connected.
  */
 public static int IsWifiEnabled()
 {
  if (mWifiManager.isWifiEnabled())
   return 1;
  return 0;
 }

 public static String GetGLDID()
 {
  return getAndroidID();
 }
 
 /**
  * Parses the legacy SDK string, so API level 9 or above gives 1; this matches the reverse
  * landscape request in SetAndroidOrientation.
  */
 public static int IsAndroidOrientationAvailable()
 {

  String curSdkVersion = android.os.Build.VERSION.SDK;
  int iCurSdkVersion = Integer.parseInt(curSdkVersion); 
  int returnValue = 0;

  if (iCurSdkVersion >= 9)
    returnValue = 1;
  else
    returnValue = 0;

  return returnValue;
 }

 public static void SetAndroidOrientation(int orientation)
 {
  // 0 requests landscape and anything else requests reverse landscape; these need API 9+.
  if (orientation == 0)
   getActivityContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
  else
   getActivityContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
 }

 public static GLGame getActivityContext()
 {
  return instance2;
 }

 /**
  * Polled by native code; it gives 1 while the keyboard request set by setKeyboard is still
  * pending.
  */
 public static int isKeyboardRequired() {
  if(keyboard1 != null)
   return (keyboard1.m_refresh == true) ? 1 : 0;
  return 0;
 }

 /**
  * With no keyboard this returns one zero byte; otherwise it returns the trimmed text in the
  * platform default charset, so "  ab " becomes two bytes.
  */
 public static byte[] getKeyboardText() {
  byte[] result = {0};
  if(keyboard1 != null)
   result = keyboard1.m_text.trim().getBytes();
  return result;
 }

 /**
  * Gives 1 once the keyboard has reported a return, which native code polls next to
  * isKeyboardRequired.
  */
 public static int isReturnkeyboard() {
  if(keyboard1 != null)
   return (keyboard1.m_return == true) ? 1 : 0;
  return 0;
 }

 public static int IsScreenLock()
 {
  if (screenLocked)
  {
   return 1;
  }
  return 0;
 }

 public static int getProcessorNum() {
  return numProcessors;
 }

 /**
  * An empty ANDROID_ID is turned into null, so callers only have to check for null.
  */
 public static String getAndroidID() {
  Context con = SUtils.getContext();
  String id = Settings.Secure.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID);

  if (id == null || id.length() <= 0)
  {
   id = null;
  }
  return id;
 }

 /**
  * Tries sources in order: the telephony device id, Build.SERIAL on API 9+, the ro.serialno system
  * property read through reflection, ANDROID_ID, and lastly an id stored in a file. A value of
  * "unknown" is skipped at the serial steps. When the file is empty a random UUID without dashes
  * (32 hex digits) is generated, written and made read-only, so later calls read the same id back.
  */
 public static String getIMEI()
 {
  String id;
  if (SUtils.getContext() == null)
  {
   id = null;
  }
  else
  {
   id = ((TelephonyManager) SUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
   if (id == null)
   {
    if (Build.VERSION.SDK_INT >= 9)
    {
     id = Build.SERIAL;
     if (id != null && !"unknown".equals(id))
     {
      return id;
     }
    }
    try
    {
     Class systemProperties = Class.forName("android.os.SystemProperties");
     id = (String) systemProperties.getMethod("get", String.class).invoke(systemProperties, "ro.serialno");
     if (id != null && id.length() > 0 && !"unknown".equals(id))
     {
      return id;
     }
    }
    catch (Exception ex)
    {
    }
    id = Settings.Secure.getString(SUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    if (id == null || id.length() <= 0)
    {
     // fall back to a generated id kept in a read-only file on the SD card
     id = SUtils.ReadFile("/sdcard/examplestudio/games/ExampleA7HP/.nomedia");
     if (id == null || id.length() == 0)
     {
      id = UUID.randomUUID().toString().replaceAll("-", "");
      SUtils.WriteFile("/sdcard/examplestudio/games/ExampleA7HP/.nomedia", id);
      try
      {
       File idFile = new File("/sdcard/examplestudio/games/ExampleA7HP/.nomedia");
       if (idFile.exists())
       {
        idFile.setReadOnly();
       }
      }
      catch (Exception ex)
      {
      }
     }
    }
   }
  }
  return id;
 }

 /**
  * Returns the first non-loopback address over all interfaces, which may be IPv4 or IPv6, and
  * prints it; the fixed string at the end is returned on SocketException or when there is none.
  */
 public static String getLocalIpAddress()
 {
  try
  {
   Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
   while (networkInterfaces.hasMoreElements())
   {
    Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
    while (inetAddresses.hasMoreElements())
    {
     InetAddress address = inetAddresses.nextElement();
     if (!address.isLoopbackAddress())
     {
      String ip = address.getHostAddress();
      System.out.println("ADDRESS = " + ip);
      return ip;
     }
    }
   }
  }
  catch (SocketException ex)
  {
  }
  return "00:00:00:00";
 }

 /**
  * show 0 hides the keyboard, show 2 asks for multiline and any other nonzero value for a single
  * line. Mode flags are reset only when no request is pending, so repeated calls while m_refresh
  * is true update just the geometry.
  */
 public static void setKeyboard(int show, String text, int allCap, int x, int y, int w, int h)
 {
  if(keyboard1 != null)
  {
   if(show != 0) //visible
   {

    Keyboard kb = keyboard1;
    boolean multiline = (show == 2);

    if(!kb.m_refresh) {
     kb.m_refresh = true;
     kb.m_return = false;
     kb.isAllCap = allCap;
    }

    //set all attributes
    kb.m_x = x;
    kb.m_y = y;
    kb.m_width = w;
    kb.m_height = h;
    kb.m_multiline = multiline;

    // Posting to the main looper lets native threads call this, since the views can only be
    // changed on the UI thread.
    new Handler(Looper.getMainLooper()).post(new KeyboardShowTask(kb));
   }
   else {
    keyboard1.deActivate();
   }
  }
 }

 public static void setKeyboardText(String text) {
  if(keyboard1 != null)
   keyboard1.setText(text);
 }

 public static native void isWindowFocus(boolean hasFocus);

 final String allowedChar = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890_";

/**
 * gravity 1 centers the loading indicator and any other value puts it bottom-right; message 0 asks
 * LoadingHandler to show it. Before onCreate creates the handler the call does nothing.
 */
public static void showloading(int gravity) {
	if (instance2 != null && instance2.loadingHandler != null) {		
		if(gravity == 1){
			m_loadingGravity = Gravity.CENTER;
		}else{
			m_loadingGravity = Gravity.BOTTOM | Gravity.RIGHT;
		}
		instance2.loadingHandler.sendEmptyMessage(0);
	}
 }

 /**
  * Sends message 1, the hide request, to the same handler that showloading uses.
  */
 public static void hideloading() {
	if (instance2 != null && instance2.loadingHandler != null) {
     instance2.loadingHandler.sendEmptyMessage(1);
    }
 }

 public static void EnablePushNotification(int enabled)
 {
 }


 public static boolean mustSwapButtons()
 {

  return true;
 }


 //HTC DEVICES

 public static boolean playLowDefVideo() {
  // Matches a manufacturer substring and then a device codename substring, both case-sensitive; it
  // returns true for exactly two codenames.
  if(Build.MANUFACTURER.contains("HTC"))
  {
   if(Build.DEVICE.contains("supersonic"))
   {
    return true;
   }
  }
  else if(Build.MANUFACTURER.contains("LGE"))
  {
   if (Build.DEVICE.contains("thunderg"))
   {
    return true;
   }
  }

  return false;
 }

 public static boolean isHTCDevice()
 {
  return (Build.MANUFACTURER.contains("HTC"));
 }
 public static boolean isSamsung_P7100()
 {
  if(Build.MANUFACTURER.contains("samsung"))
  {
   if(Build.DEVICE.contains("7100"))
   {
    return true;
   }
  }
  return false;
 }
 public static boolean isSamsung_I9250()
 {
  if(Build.MANUFACTURER.contains("samsung"))
  {
   if(Build.DEVICE.contains("maguro"))
   {
    return true;
   }
  }
  return false;
 }
 public static boolean hasGyroscope()
 {
  return hasGyro;
 }

 /**
  * Gives true when the Game device check passes with navigation keys not hidden, or when a
  * hardware keyboard is exposed; every other configuration leaves it false.
  */
 public static boolean isDeviceOpened()
 {
  boolean opened = false;
  Configuration configuration = getActivityContext().getResources().getConfiguration();
  if (configuration != null)
  {
   if ((Game.isXperiaPlay() && configuration.navigationHidden == Configuration.NAVIGATIONHIDDEN_NO)
     || configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO)
   {
    opened = true;
   }
   else if ((Game.isXperiaPlay() && configuration.navigationHidden == Configuration.NAVIGATIONHIDDEN_YES)
     || configuration.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES)
   {
   }
  }
  return opened;
 }

 /**
  * The manufacturer test lowercases the string in the first branch only; the device test is a
  * case-sensitive substring check.
  */
 public static boolean useGeneration0()
 {
  String manufacturer = Build.MANUFACTURER;
  String device = Build.DEVICE;

  if (manufacturer.toLowerCase().contains("motorola"))
  {
   return device.contains("cdma_shadow");
  }
  if (manufacturer.contains("LGE"))
  {
   return device.contains("thunderg");
  }
  return false;
 }

 /**
  * Both manufacturer blocks can only set the flag to true, so a match in either one is enough.
  */
 public static boolean useGeneration1()
 {
  String manufacturer = Build.MANUFACTURER ;
  String device = Build.DEVICE;
  boolean genre1 =  false;

  if(manufacturer.toLowerCase().contains("samsung")) {
   if (device.contains("I9000") || device.contains("T959") || device.contains("galaxysmtd")|| device.toLowerCase().contains("m110s"))
   {
    genre1 = true;
   }
  }

  if(manufacturer.equals("Sony Ericsson"))
  {
   if (device.startsWith("R800") || device.startsWith("SO-01D") || device.startsWith("MT15i"))
   {
    genre1 = true;
   }
  }

  return genre1;
 }

 public static boolean useGeneration2()
 {
  String manufacturer = Build.MANUFACTURER ;
  String device = Build.DEVICE;
  boolean genre2 = false;

  if (manufacturer.toLowerCase().contains("samsung")) {
   if (device.contains("crespo")) {
    genre2 = true;
   }
  }
  return genre2;
 }

 public static boolean isSwitchRollToYaw() // For fixing gyro issue on some android devices.
 {
  String manufacturer = Build.MANUFACTURER;
  String device = Build.DEVICE;
  boolean match = false;
  if(manufacturer.toLowerCase().contains("samsung"))
  {
   if(device.toLowerCase().contains("p1010"))
   {
    match = true;
   }
  }

  return match;
 }

 public static boolean isInvertedPitchYaw() // For fixing gyro issue on some android devices.
 {
  String manufacturer = Build.MANUFACTURER;
  String device = Build.DEVICE;
  boolean match = false;
  if(manufacturer.toLowerCase().contains("samsung"))
  {
   if(device.toLowerCase().contains("m190s"))
   {
    match = true;
   }
  }
  return match;
 }

 /**
  * The manufacturer is lowercased but the codename is matched with exact case, so a lowercase
  * "m180s" would not match.
  */
 public static boolean isGyroInvertedX()
 {
  String manufacturer = Build.MANUFACTURER;
  String device = Build.DEVICE;
  boolean match = false;
  if(manufacturer.toLowerCase().contains("samsung"))
  {
   if(device.contains("M180S"))
   {
    match = true;
   }
  }
  return match;
 }

 /**
  * Two manufacturers are checked one after the other and either can set the match; the second
  * compares codenames in lowercase.
  */
 public static boolean isGyroSensibilityHigh()
 {
  String manufacturer = Build.MANUFACTURER;
  String device = Build.DEVICE;
  boolean match = false;

  if (manufacturer.toLowerCase().contains("samsung"))
  {
   if(device.contains("P1000") || device.contains("M180S") || device.contains("T849"))
   {
    match = true;
   }
  }
  if(manufacturer.toLowerCase().contains("lge"))
  {
   if(device.toLowerCase().contains("su660") || device.toLowerCase().contains("p970"))
   {
    match = true;
   }
  }

  return match;
 }

 public static boolean isGyroPendingToFix()
 {
  String manufacturer = Build.MANUFACTURER;
  String device = Build.DEVICE;
  boolean match = false;

  if (manufacturer.toLowerCase().contains("samsung"))
  {
   if(device.contains("I997"))
   {
    match = true;
   }
  }
  return match;
 }

 public static boolean ignoreGyroLowInc()
 {
  String manufacturer = Build.MANUFACTURER;
  String device = Build.DEVICE;
  boolean match = false;

  if (manufacturer.toLowerCase().contains("samsung"))
  {
   if(device.contains("SC-02C"))
   {
    match = true;
   }
  }

  return match;
 }


 public static boolean isGyroSensibilityLow()
 {
  String manufacturer = Build.MANUFACTURER;
  String device = Build.DEVICE;
  boolean match = false;

  if (manufacturer.toLowerCase().contains("motorola"))
  {
   if(device.contains("cdma_targa"))
   {
    match = true;
   }
  }

  return match;
 }

 /**
  * When input is off, key-downs are consumed before any checks run; keys not handled below go to
  * native code and then to the base class.
  */
 @Override
 public boolean onKeyDown(int keyCode, KeyEvent event)
 {
  if (!inputEnabled) {
   return true;
  }

  // Menu and search key-downs are swallowed and never reach native code.
  if (keyCode == KeyEvent.KEYCODE_MENU) {
   return true;
  }

  if (keyCode == KeyEvent.KEYCODE_SEARCH) {
   return true;
  }

  // With Alt held, back is sent to native code as key 123 and false lets the system handle it too;
  // a plain back-down is consumed here and only delivered on key-up.
  if (keyCode == KeyEvent.KEYCODE_BACK) {

   if(event.isAltPressed() )
   {
    if(keyCode == KeyEvent.KEYCODE_BACK)
    {
     nativeHandleKey(123, false);
    }
    return false;
   }
   else
   {
    return true;
   }
  }

  // On API 11+ or with legacyVolume set, the volume is changed here without a sound or vibration
  // and the key is consumed; otherwise false lets the system handle it.
  if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
   if ((sdkVersion >= 11) || legacyVolume)
   {
    AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    mgr.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    return true;
   }
   return false;
  }

  if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
   if ((sdkVersion >= 11) || legacyVolume)
   {
    AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    mgr.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    return true;
   }
   return false;
  }

  nativeHandleKey(keyCode, false);

  return super.onKeyDown(keyCode, event);
 }

 /**
  * Key-ups follow the same input gate as key-downs; back and menu take a separate path and return
  * true.
  */
 @Override
 public boolean onKeyUp(int keyCode, KeyEvent event)
 {
  if (!inputEnabled) {
   return true;
  }

  if (keyCode == KeyEvent.KEYCODE_SEARCH) {
   return true;
  }

  // Without Alt, back and menu are sent to native as key-ups, and back also tells native code to
  // hide its keyboard.
  if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU){
   if(event.isAltPressed())
   {
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
     nativeHandleKey(123, true);
    }
    return false;
   }
   else
   {
    nativeHandleKey(keyCode, true);
    if(keyCode == KeyEvent.KEYCODE_BACK)
     nativeHideKeyboard();
   }
  }
  else
  {
   // Keys other than back, menu and search reach native code as key-ups before the base class sees
   // them.
   nativeHandleKey(keyCode, true);

   return super.onKeyUp(keyCode, event);
  }
  return true;
 }

 /**
  * Search long-presses are consumed, the same as its down and up events.
  */
 @Override
 public boolean onKeyLongPress(int keyCode, KeyEvent event)
 {
  if (keyCode == KeyEvent.KEYCODE_SEARCH) {
   return true;
  }

  return super.onKeyLongPress(keyCode, event);
 }

 /**
  * Returns the folder stored in preferences, or a built-in folder when the lookup result is the
  * empty-string constant.
  */
 public static String getSDFolder()
 {
  String res = SUtils.getPreferenceString("SDFolder", GameInstaller.mPreferencesName);
  if (res == "") {
   return "/sdcard/examplestudio/games/ExampleA7HP";
  }

  return res;
 }

 public static native void Init();

 public static native boolean isLoading();

 public static native void nativeHandleKey(int keyCode, boolean up);

 public static String getUserAgent()
 {
  return Device.getUserAgent();
 }

 /**
  * Losing focus tells native code and asks it for requestIGM; regaining focus first runs any
  * pending GLLiveActivity or IGPFreemiumActivity launch and then tells native code.
  */
 @Override
 public void onWindowFocusChanged(boolean hasFocus)
 {
  if(!hasFocus)
  {
   hasWindowFocus = false;
   isWindowFocus(false);
   requestIGM();
   return;
  }
  hasWindowFocus = true;

  if (GLLiveActivity.launchPending) {
   Game.launchGLLive("" ,"" , 0);
  }
  if (IGPFreemiumActivity.openPending) {
   Game.OpenIGPFreemium(Game.igpLanguage);
  }
  isWindowFocus(true);
 }

 /**
  * Skips the native pause until GameInstaller reports the library loaded, because the native
  * method cannot be called before that.
  */
 public static void pauseGameActivity()
 {
  if (GameInstaller.isNativeLoaded()) {
   pauseGame();
  }
 }

 /**
  * Runs on every resume. It registers the screen receiver, closes any open social-login dialog and
  * refreshes screenLocked, then moves the static state machine one step.
  */
 public final void handleLifecycleState()
 {
  IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
  mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
  // Unregistered again in onPause, so each resume leaves one registration.
  this.registerReceiver(screenReceiver, mIntentFilter);

  try
  {
   if (glfacebook != null && glfacebook.a().a() != null)
   {
    glfacebook.a().a().dismiss();
   }
  }
  catch(Exception ex)
  {
  }

  try
  {
   // ACCELEROMETER_ROTATION 0 means auto-rotate is off, which is what IsScreenLock reports as
   // locked.
   int orientationMode = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
   screenLocked = orientationMode==0;
  }
  catch(Exception ex)
  {
   ex.printStackTrace();
  }

  switch (state)
  {
  case INITIAL:
  {
   // If the installer starts, the library is loaded and the next resume takes the READY_TO_START
   // step; if not, the game starts at once.
   if (startInstaller())
   {
    System.loadLibrary("Android");
    nativeLoaded = true;
    state = TypeState.READY_TO_START;
   }
   else
   {
    initNative();
   }
   break;
  }
  // Starts the game once the installer has started, finishes the activity if the installer
  // finished, and otherwise starts the installer again and stays in this state.
  case READY_TO_START:
  {
   if (GameInstaller.sbStarted)
   {
    glfacebook = new FacebookAndroidGLSocialLib(this, this);
    initNative();
   }
   else if (GameInstaller.sbFinished)
   {
    finish();
   }
   else
   {
    startInstaller();
    state = TypeState.READY_TO_START;
   }
   break;
  }
  // GAME_STARTED, which initNative sets, only resumes native code.
  default:
  {
   resumeGame();
  }
  }
 }

 @Override
 protected void onDestroy()
 {
  super.onDestroy();
 }

 public static native void pauseGame();

 public static native void resumeGame();

 public static native void requestIGM();


 /**
  * Forwards the system low-memory signal to native code without calling the base class.
  */
 @Override
 public void onLowMemory() {
  nativeOnLowMemory();
 }

 public static native void nativeOnLowMemory();

 public static native void nativeonEditorAction(String editorMessage);

 /**
  * Pauses native code before removing the receiver that handleLifecycleState added on resume.
  */
 @Override
 protected void onPause()
 {
  pauseGameActivity();
  unregisterReceiver(screenReceiver);
  
  super.onPause();
 }

 public static native void nativeHandleMessage(Message msg);

 public static native void nativeHideKeyboard();

 /**
  * The base class resumes first, then the state machine step runs.
  */
 @Override
 protected void onResume()
 {
  super.onResume();

  handleLifecycleState();
 }

 private final int maxLength = 16;
 public  EditText m_inputField = null;

 /**
  * Sets up the input field on the UI thread once per activity, then requests a visible keyboard
  * with fixed geometry at the origin and asks the input method to show it implicitly.
  */
 public final void showKeyboard(int kbdWidth) {
  if (!keyboardinit)
  {
   SUtils.runOnUiThread(new InputFieldSetup(this));
   keyboardinit = true;
  }

  setKeyboard(1, "", kbdWidth, 0, 0, 300, 300);
  InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
  mgr.showSoftInput(m_inputField, InputMethodManager.SHOW_IMPLICIT);
 }

 /**
  * Empty so that back is handled only by the onKeyDown and onKeyUp logic above.
  */
 @Override
 public void onBackPressed() {}

 /**
  * Steps of the launch sequence held in the static state field; handleLifecycleState moves through
  * them on each resume.
  */
 private static enum TypeState
 {
  INITIAL,
  READY_TO_START,
  GAME_STARTED;
 }

 /**
  * Request code 32665 is routed to the social library's callback; other codes get only the
  * base-class handling.
  */
 @Override
 public void onActivityResult(int requestCode, int resultCode, Intent data)
 {
  super.onActivityResult(requestCode, resultCode, data);
  switch(requestCode)
  {

  case 32665: // Facebook SSO authorization
   FacebookAndroidGLSocialLib.AuthorizeSSOCallback(requestCode, resultCode, data);
   break;
  }
 }

 //=========================KEYBOARD==============================//

 void initTextField() {
  // Builds a fresh shared Keyboard, adds a hidden full-screen black layer over the content with a
  // gEditText filling it, and links the edit text to the keyboard. The key, focus and
  // editor-action listeners then relay input from it.
  keyboard1 = new Keyboard();
  LayoutInflater inflater;

  inflater = getLayoutInflater();
  textFieldLayout = (FrameLayout)inflater.inflate(R.layout.textfield, null);
  ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
   ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

  if(textFieldLayout != null)
   addContentView(textFieldLayout, layoutParams);
  textFieldLayout.setVisibility(View.GONE);
  textFieldLayout.setFocusable(true);
  textFieldLayout.setForegroundGravity(Gravity.CENTER);
  textFieldLayout.setBackgroundColor(Color.BLACK);
  edittext = new gEditText(this); 
  LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
   LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
  textFieldLayout.addView(edittext, linearLayoutParams);
  edittext.setBackgroundResource(R.drawable.textfield);

  edittext.keyboard = keyboard1;
  m_inputField = edittext;

  edittext.setOnKeyListener(new TextKeyListener(this));
  edittext.setOnFocusChangeListener(new TextFocusListener(this));
  edittext.setOnEditorActionListener(new EditorActionListener(this));

 }

 /**
  * Read once at class load; the key handlers and the release checks below compare against it.
  */
 private static int sdkVersion = Build.VERSION.SDK_INT;
 private static boolean extraFlag = false;
 public static boolean hasWindowFocus = true;
 /**
  * True for API levels 11 to 13 only.
  */
 public static boolean isHoneycombDevice()
 {
  return sdkVersion>10 && sdkVersion<14;
 }
 public static boolean isIceCreamSandwich()
 {
  return sdkVersion>=14;
 }

 /**
  * Uses integer division, so each side is truncated to whole inches: 1280 by 800 pixels at 320 dpi
  * gives 4 and 2, sqrt(20) is about 4.47, which is not large.
  */
 private void checkLargeScreen()
 {
  Display display = getWindowManager().getDefaultDisplay();
  DisplayMetrics dm = new DisplayMetrics();
  display.getMetrics(dm);
  int x = dm.widthPixels / dm.densityDpi;
  int y = dm.heightPixels / dm.densityDpi;
  largeScreen = Math.sqrt(x*x + y*y) > 5.0;
 }

 private void checkGyroscope()
 {
  hasGyro = ((SensorManager)getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
 }

 /**
  * instance2 is set before the base onCreate so code called during it can reach this activity.
  */
 @Override
 protected void onCreate(Bundle savedInstanceState)
 {
  instance2 = this;
  
  super.onCreate(savedInstanceState);
  // A launcher duplicate that the base class finished leaves instance2 to the running game.
  if (instance != this)
  {
   instance2 = (GLGame)instance;
   return;
  }
  created = true;

  keyboardinit = false;
  // The two flags are separate bits, so adding them gives the same mask as OR-ing them.
  getWindow().addFlags(
   WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON +
   WindowManager.LayoutParams.FLAG_FULLSCREEN);
  this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

  loadingHandler = new LoadingHandler(this);
  language = Locale.getDefault().getLanguage();
  mWifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
  connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
  inputEnabled = true;
  // Repeats the checks of checkGyroscope and checkLargeScreen inline, with the same truncating
  // division for screen size.
  hasGyro = ((SensorManager)getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
  Display display = getWindowManager().getDefaultDisplay();
  DisplayMetrics dm = new DisplayMetrics();
  display.getMetrics(dm);
  int x = dm.widthPixels/dm.densityDpi;
  int y = dm.heightPixels/dm.densityDpi;
  double screenInches = Math.sqrt(x*x + y*y);
  if (screenInches > 5.0)
   largeScreen = true;
  else
   largeScreen = false;
  
  // Reset before reading so a recreated activity does not add to an old count.
  numProcessors = 0;
  File CPUFile = new File("/proc/cpuinfo");
  if (CPUFile.exists())
  {
    try
    {
      BufferedReader br = new BufferedReader(new FileReader( new File("/proc/cpuinfo")));
      String str;
      while ((str = br.readLine()) != null)
      {        
        if (str.contains("processor"))
        {
         try
         {
          // The number after the colon of each matching line is parsed, so "processor : 11" gives 11;
          // a line without one leaves the previous value. The last line that parses wins.
          numProcessors = Integer.parseInt(str.substring(str.indexOf(':')+1).trim());
         }
         catch (Exception ex)
         {
         }
        }
      }
      br.close();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  // Turns the highest zero-based index into a count: indices 0 to 3 give 3, which becomes 4.
  numProcessors++;
 }

 /**
  * Marks the game started before the base class sets up native code, so a later resume only
  * resumes. It then adds the hidden main layout and sets up billing, device info, push, video and
  * templates.
  */
 @Override
 protected void initNative()
 {
  state = TypeState.GAME_STARTED;
  super.initNative();

  instance2 = this;
  mainLayout = (LinearLayout)this.getLayoutInflater().inflate(R.layout.main, null);

  ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
   ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

  if (mainLayout != null)
  {
   addContentView(mainLayout, layoutParams);

   mainLayout.setVisibility(View.GONE);   
  }
  // Billing is set up only after the base class reports GL initialized.
  if( glInitialized == true )
  {
    InAppBilling.init(this);
  }
  
  // The Game object and the native helper setup are skipped when the base class has no instance.
  if (GL2JNIActivity.instance != null)
  {
   game = new Game();
   game.initDeviceInfo();
   
   C2DMAndroidUtils.Init(this);
   
   Misc.initVideoPlayer();
   Misc.initTemplateJNI();
  }
 }

 /**
  * Base-class hook that sends key events to the same native handler the key callbacks above use.
  */
 @Override
 protected final void sendKey(int keyCode, boolean up)
 {
  nativeHandleKey(keyCode, up);
 }

 //============================LIFECYCLE==================================//
 LinearLayout mainLayout;

 private Game game = null;
 /**
  * Created in onCreate; showloading and hideloading do nothing while it is null.
  */
 private Handler loadingHandler;

  /**
   * The activity that the static helpers use; onCreate points it at the running instance when a
   * duplicate launch is dropped.
   */
  public static GLGame instance2;

  /**
   * Static, so the launch step survives activity recreation within the same process.
   */
  private static TypeState state = TypeState.INITIAL;

}
