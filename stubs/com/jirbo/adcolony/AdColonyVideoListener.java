// Stands in for the AdColony v2 SDK AdColonyVideoListener callback interface.
package com.jirbo.adcolony;

public interface AdColonyVideoListener {
	void onAdColonyVideoStarted();

	void onAdColonyVideoFinished();
}
