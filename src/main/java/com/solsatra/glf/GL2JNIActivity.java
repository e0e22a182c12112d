/*
 * Runs a native OpenGL ES game in one landscape activity. initNative loads the JNI library,
 * records the display rotation and a device compatibility flag, creates the accelerometer and
 * orientation listeners and the GL view, and then calls the native init once. onPause and onResume
 * pause and resume that view and turn the accelerometer off while paused. Touches are sent to
 * native code as up (0), down (1) and move (2) codes with pointer ids, except that events whose
 * source is a touchpad become key presses through sendKey. Static fields expose the running
 * instance, and destroying that instance ends the whole process.
 */
package com.solsatra.glf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class GL2JNIActivity extends Activity {
	/**
	 * Display rotation constant as last read by initNative or updateRotation, kept statically for
	 * other code to read.
	 */
	public static int rotation;
	private static boolean ready = false;
	private static long lastTouchTime = 0;
	/**
	 * Set in onCreate and again in initNative; onDestroy compares against it to tell the running
	 * game apart from a duplicate launch that finished early.
	 */
	public static GL2JNIActivity instance = null;
	public static String dataDir = "";
	public static String cacheDir = "";
	/**
	 * Set only after System.loadLibrary returns, so onConfigurationChanged never calls native init
	 * before the library is present.
	 */
	public static boolean nativeLoaded = false;
	// Set on the GL thread when the surface is created (GLSurfaceView)
	public static String glExtensions;
	public static String glRenderer;

	private OrientationEventListener orientationListener;

	private SensorEventListener sensorListener;
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private boolean sensorEnabled;

	public GL2JNIView glView;
	private boolean motionSourceOk = false;
	/**
	 * Fixed touchpad width in pixels; onTouchEvent uses it to place the right-hand click zone.
	 */
	private int width = 966;
	private int height = 360;
	/**
	 * Both click zones are 360 by 360 at the top of the touchpad, and the left zone is split at x
	 * = 180 into a left half and a right half.
	 */
	private int clickZoneW = 360;
	private int clickZoneH = 360;
	private long t0 = 0;
	private int id0 = -1;
	private int id1 = -1;
	private int id2 = -1;
	private int id3 = -1;
	private float mX0 = 0;
	private float mY0 = 0;
	private int id0_b = -1;
	private int id1_b = -1;
	private int id2_b = -1;
	private int id3_b = -1;
	private float lastY = 0;
	private float lastY_b = 0;
	/**
	 * Guards GL2JNILib.init so it runs at most once per activity instance, whether initNative or
	 * onConfigurationChanged reaches it first.
	 */
	public boolean glInitialized = false;

	/**
	 * Passed to System.loadLibrary in initNative, so setLibName only has an effect when it is
	 * called before initNative.
	 */
	private String libName = "gl2jni";

	public int orientation = -1;
	
	private static int adjustPosX(int x) {
		return x;
	}

	private static int adjustPosY(int y) {
		return y;
	}
	
	public final void setLibName(String lib) {
		libName = lib;
	}
	
	/**
	 * Unregisters first so that repeated calls never leave two registrations, then registers the
	 * accelerometer at game rate only when enable is true. Does nothing until initNative has set
	 * sensorManager.
	 */
	private void setSensorListening(boolean enable) {
		if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
            if (enable) {
                sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            }
        }
	}
	
	/**
	 * On resume, restores the stored sensorEnabled choice; on pause, stops listening without
	 * changing that choice.
	 */
	private void updateSensors(boolean active) {
        if (active) {
            // Update sensors
            setSensorListening(sensorEnabled);
        } else {
            // Disable sensor (save energy!!!)
            setSensorListening(false);
        }
    }

	/**
	 * Applies the setting at once and stores it so that onResume can restore it later.
	 */
	public final void setSensorEnabled(boolean enable) {
		setSensorListening(enable);
            sensorEnabled = enable;
	}
	
	/**
	 * Looks up an installer activity by class name under the package name. If its public static
	 * sbStarted field is false or cannot be read, starts that activity with request code 0 and no
	 * animation, and returns true. Returns false when the class is absent, when sbStarted is true,
	 * or on any other error, which is printed.
	 */
	public final boolean startInstaller() {
		boolean res = false;
		try{
			String installerPath = getPackageName() + ".installer.GameInstaller";
			Class<?> installerClass = Class.forName(installerPath);
			boolean sbStarted = false;
			try {
				Field sbStartedField = installerClass.getField("sbStarted");
				sbStarted = sbStartedField.getBoolean(null);
			} catch (Exception e) {}


			if (!sbStarted) {
				Intent bootIntent = new Intent();
				bootIntent.setClassName( getPackageName(), installerPath);
				bootIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(bootIntent, 0);
				res = true;
			}
		} catch(ClassNotFoundException e){
			// Not present in this version, just do nothing
		}
		catch(Throwable t){
			t.printStackTrace();
		}
		return res;
	}

	public final void swapBuffers() {
		glView.swapBuffers();
	}

	private static void setResourcePath(String path) {
		GL2JNILib.setResourcePath(path);
	}

	public final void updateRotation(){
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		rotation = display.getRotation();
	}

	/**
	 * Hook for subclasses. The base class does nothing, so the touchpad key mapping in
	 * onTouchEvent has no effect unless this is overridden.
	 */
	protected void sendKey(int key,boolean isPress){
	}

	/**
	 * onCreate does not call this, so a subclass must call it after super.onCreate. The library is
	 * loaded before any GL2JNILib call, and compatibleDevice is set before the view is created.
	 */
	protected void initNative() {
		instance = this;
		
		if(libName!="")
		{			
			System.loadLibrary(libName);
			nativeLoaded = true;
		}

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		rotation = display.getRotation();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		String device = android.os.Build.DEVICE;
		// A device whose Build.DEVICE contains any listed substring is marked incompatible. Only
		// the last test ignores case; the others are case-sensitive, which is why one identifier
		// appears in two spellings.
		if(device.contains("P1000")
		|| device.contains("p1000")
		|| device.contains("picasso")
		|| device.contains("TF101")
		|| device.contains("TF201")
		|| device.contains("7300")
		|| device.contains("7500")
		|| device.contains("7510")
		|| device.contains("nbx03")
		|| device.contains("Indigo")
		|| device.toUpperCase().contains("VANGOGH"))
			GL2JNILib.compatibleDevice = false;
		else
			GL2JNILib.compatibleDevice = true;
		

		sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// The orientation listener is created only on API level 9 or later.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			orientationListener = new OrientationListener(this, this);
			orientationListener.enable();
		}
		sensorListener = new SensorListener(this);
		glView = new GL2JNIView(this, false);
		setContentView(glView);
		if(glInitialized == false )
		{
			GL2JNILib.init();
			glInitialized = true;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Also retries touchpad detection here, on every configuration change, until it has
		// succeeded once.
		if(glInitialized == false && nativeLoaded ) 
		{
			GL2JNILib.init();
			glInitialized = true;
		}

		if(!this.touchpadPointer) checkTouchpad(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		 // A launcher MAIN intent arriving when this activity is not the task root is an extra
		 // copy on top of a running task. It finishes immediately and never becomes instance,
		 // which onDestroy relies on.
		 if (!isTaskRoot()) {
			    Intent intent = getIntent();
			    String intentAction = intent.getAction();
	    	if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
	    	        finish();
	    	        return;
	    	    }
			}
		instance = this;
		
		// getSource() is missing on old API levels
		try {
			// Only the probe's outcome matters. The motionSourceOk flag gates the whole touchpad
			// branch in onTouchEvent.
			MotionEvent.obtain(1, 1, MotionEvent.ACTION_DOWN, 0, 0, 0).getSource();
			motionSourceOk = true;
		} catch (java.lang.LinkageError err) {
			motionSourceOk = false;
		}
		
		// We will check the touch pad
		if(!this.touchpadPointer) checkTouchpad(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A duplicate that finished in onCreate never became instance: the running game goes on.
		if (instance != this) return;
		// Destroying the game's activity ends the process. Static fields such as instance,
		// nativeLoaded and rotation, and all native state, therefore never carry over to a later launch.
		Process.killProcess(Process.myPid());
		System.exit(0);
	}

	@Override
	protected void onNewIntent(Intent intent){

        // Forwards the intent by reflection to a static onNewIntent(Intent) on an optional push
        // helper class. Nothing happens if the class is absent; any other failure is printed.
        try{
            Class<?> pushUtils = Class.forName(getPackageName()+ ".PushNotification.C2DMAndroidUtils");

            Method method = pushUtils.getMethod("onNewIntent", Intent.class);
            method.invoke(null, intent);


        }
        catch(ClassNotFoundException e){

        }
        catch(Throwable t){
            t.printStackTrace();
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		// glView stays null until initNative runs, so lifecycle calls before then skip both the
		// view and the sensors.
		if (glView != null) {
			glView.onPause();
			updateSensors(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (glView != null) {
			updateSensors(true);
			glView.onResume();
		}
	}

	/**
	 * Becomes true once native code accepts the touchpad as a pointer. After that, checkTouchpad
	 * is no longer retried, and nothing shown resets the flag.
	 */
	private boolean touchpadPointer = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		int pointerCount = event.getPointerCount();
		// Example: action 0x0105 (pointer down for the second finger) gives actionCode 5 and index
		// (0x0100 >> 8) = 1.
		int index = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		int id;
		event.getEventTime();
		int x = (int) event.getX(index);
		int y = (int) event.getY(index);

		if (motionSourceOk){
			if(!this.touchpadPointer) checkTouchpad(true);
			// Touchpad input is mapped to keys and never forwarded as touches
			if(InputDevice.SOURCE_TOUCHPAD == event.getSource()){
				
				switch (actionCode) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					try{
						id = event.getPointerId(index);
						x = (int) event.getX(index);
						y = (int) event.getY(index);
					} catch (Exception e) {
					}

					return true;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					try {
						id = event.getPointerId(index);
						x = (int) event.getX(index);
						y = (int) event.getY(index);

						// Example with width 966: a release at (100, 50) sends DPAD_LEFT and one
						// at (200, 50) sends DPAD_RIGHT. A release at (700, 50) is past 966 - 360
						// = 606, so it sends R1 and clears the tracking fields.
						if ((x > 0) && (x < clickZoneW) && (y > 0) && (y < clickZoneH)) {
							if ((x > 0) && (x < clickZoneW/2)) {
								sendKey(KeyEvent.KEYCODE_DPAD_LEFT, true);
							} else if ((x >= clickZoneW/2) && (x < clickZoneW)) {
								sendKey(KeyEvent.KEYCODE_DPAD_RIGHT, true);
							}
						}
						if ((x > this.width - clickZoneW) && (x <= this.width) && (y >= 0) && (y < clickZoneH)) {
							sendKey(KeyEvent.KEYCODE_BUTTON_R1, true);
							t0 = 0;
							id0 = -1;
							id1 = -1;
							id2 = -1;
							id3 = -1;
							mX0 = 0;
							mY0 = 0;
						}
					} catch (Exception e) {}
					return true;

				case MotionEvent.ACTION_MOVE:
					int mX;
					int mY;

					// For each pointer, the left half of the left zone sends LEFT false and RIGHT
					// true, and the right half sends the reverse. Inside the right zone it sends
					// R1 false; anywhere else it sends true for all three keys.
					for (int pointerIndex = 0; pointerIndex < pointerCount; pointerIndex++) {
						try {
							id = event.getPointerId(pointerIndex);
							mX = (int) event.getX(pointerIndex);
							mY = (int) event.getY(pointerIndex);

							if ((mX > 0) && (mX < clickZoneW) && (mY > 0) && (mY < clickZoneH)) {
								if ((mX > 0) && (mX < clickZoneW/2)) {
									sendKey(KeyEvent.KEYCODE_DPAD_LEFT, false);
									sendKey(KeyEvent.KEYCODE_DPAD_RIGHT, true);
								} else if ((mX >= clickZoneW/2) && (mX < clickZoneW)) {
									sendKey(KeyEvent.KEYCODE_DPAD_RIGHT, false);
									sendKey(KeyEvent.KEYCODE_DPAD_LEFT, true);
								}
							} else if ((mX > (this.width - clickZoneW)) && (mX < this.width) && (mY > 0) && (mY < clickZoneH)) {
								sendKey(KeyEvent.KEYCODE_BUTTON_R1, false);
							} else {
								sendKey(KeyEvent.KEYCODE_DPAD_LEFT, true);
								sendKey(KeyEvent.KEYCODE_DPAD_RIGHT, true);
								sendKey(KeyEvent.KEYCODE_BUTTON_R1, true);
							}
						} catch (Exception e) {
						}
					}

					return true;

				default:
					return true;
				}
			}
		}		

		// ACTION_MOVE carries no pointer index, so every pointer is reported with code 2. Down
		// sends 1 and up sends 0 for the indexed pointer; other actions, such as cancel, send
		// nothing.
		if (action == MotionEvent.ACTION_MOVE) {

			for (int i = 0; i < pointerCount; i++) {
				int x1 = (int) event.getX(i);
				int y1 = (int) event.getY(i);

				GL2JNILib.touchEvent( 2, x1, y1, event.getPointerId(i));

			}
		} else {
			if (action == MotionEvent.ACTION_DOWN || actionCode == MotionEvent.ACTION_POINTER_DOWN) {
				GL2JNILib.touchEvent( 1, x, y, event.getPointerId(index));

			} else if (actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_POINTER_UP) {

				GL2JNILib.touchEvent( 0, x, y, event.getPointerId(index));
			}
		}

		return true;
	}

	/**
	 * Only for one manufacturer and two device prefixes: passes the parent of the window's root
	 * view to native code, which decides whether the touchpad acts as a pointer. Exceptions are
	 * swallowed, and a false result leaves touchpadPointer unchanged.
	 */
	private void checkTouchpad(boolean sendEvent){
		boolean useTouchpadAsPointer = false;

		String manufacturer = android.os.Build.MANUFACTURER;
		String modelKey = android.os.Build.DEVICE;
		
		if (manufacturer.equals("Sony Ericsson") && (modelKey.startsWith("R800") || modelKey.startsWith("SO-01D"))) {
			try {
				View mainView = getWindow().getDecorView();
				View rootView = mainView.getRootView();
				if (rootView != null) {
					ViewParent parent = rootView.getParent();
					if (parent != null) {
						useTouchpadAsPointer = GL2JNILib.processTouchpadAsPointer(0, parent, true);
					}
				}
			} catch (Exception ex) {
			}
		}

		if(useTouchpadAsPointer){
			touchpadPointer = true;
		}
	}

	@Override
	public void onUserInteraction(){
		super.onUserInteraction();

		if(!this.touchpadPointer) checkTouchpad(true);
	}
}
