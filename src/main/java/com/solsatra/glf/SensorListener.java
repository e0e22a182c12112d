/*
 * Converts accelerometer axes from the device's natural orientation to the current display
 * rotation before handing them to GL2JNILib.accelerometerEvent. Other sensor types are dropped,
 * and z always passes through unchanged.
 */
package com.solsatra.glf;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.Surface;

/**
 * Hands the accelerometer's x, y and z to the engine, turned to the display's rotation.
 */
class SensorListener implements SensorEventListener {
	SensorListener(GL2JNIActivity activity) {
	}

	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
			return;
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// Each case turns (x, y) by the display's quarter turns. For example, at ROTATION_90 a
		// reading of (3, 5) goes out as (-5, 3). ROTATION_0 and any other value pass the reading
		// as is.
		switch (GL2JNIActivity.rotation) {
		case Surface.ROTATION_90:
			GL2JNILib.accelerometerEvent(-y, x, z);
			break;
		case Surface.ROTATION_180:
			GL2JNILib.accelerometerEvent(-x, -y, z);
			break;
		case Surface.ROTATION_270:
			GL2JNILib.accelerometerEvent(y, -x, z);
			break;
		default:
			GL2JNILib.accelerometerEvent(x, y, z);
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
