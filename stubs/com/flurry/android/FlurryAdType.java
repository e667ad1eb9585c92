// Stands in for the Flurry ads FlurryAdType enum (only named as a parameter type).
package com.flurry.android;

public enum FlurryAdType {
}
