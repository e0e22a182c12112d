/*
 * Stores each reading in the activity's orientation field, from 0 to 359 degrees or -1 when the
 * device lies flat, then calls updateRotation so that method sees the new value.
 */
package com.solsatra.glf;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Keeps the activity's orientation and the display rotation current.
 */
class OrientationListener extends OrientationEventListener {
	private final GL2JNIActivity activity;

	OrientationListener(Context context, GL2JNIActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		activity.orientation = orientation;
		activity.updateRotation();
	}
}
