package com.draviria.animaltown.videoad;

import android.app.Activity;
import android.content.Context;

/**
 * A video ad network as the VideoAdManager uses it; a negative priority leaves the network out.
 */
public abstract class BaseVideoAdClient {
	public static VideoAdManager videoAdManager;
	protected int priority;
	protected boolean videoAvailable;

	public abstract boolean isVideoAvailabe();

	public abstract void playVideo();

	public abstract void onCreate(Activity activity);

	public abstract void onStart(Context context);

	public abstract void onResume(Activity activity);

	public abstract void onPause();

	public abstract void onStop(Context context);

	public abstract void afterSecondRender();
}
