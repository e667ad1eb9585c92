// Stands in for the Fiksu SDK FiksuTrackingManager: tracks nothing, nothing is sent.
package com.fiksu.asotracking;

import android.app.Application;

public final class FiksuTrackingManager {
	public static void initialize(Application application) {
	}
}
