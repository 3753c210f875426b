/*
 * Maps a popup gravity to slide-in or slide-out animation resources, or to -1 when the gravity is
 * unsupported.
 */
package com.lanvafen.dbt.widgets;

import android.view.Gravity;

import com.lanvafen.dbt.R;

/**
 * Animation util class.
 */
public class PickerViewAnimateUtil {
	private static final int INVALID = -1;

	/**
	 * Get animation resource.
	 */
	public static int getAnimationResource(int gravity, boolean isInAnimation) {
		// Only an exact Gravity.BOTTOM matches, so BOTTOM|CENTER_HORIZONTAL returns -1.
		switch (gravity) {
		case Gravity.BOTTOM:
			return isInAnimation ? R.anim.slide_in_bottom
					: R.anim.slide_out_bottom;

		default:
			return INVALID;
		}
	}

}
