// Stands in for the Flurry ads FlurryAdSize enum.
package com.flurry.android;

public enum FlurryAdSize {
	FULLSCREEN
}
