// Stands in for the AdColony v2 SDK AdColonyVideoAd: no video ad is ever ready.
package com.jirbo.adcolony;

public class AdColonyVideoAd {
	public boolean getV4VCAvailable() {
		return false;
	}

	public boolean isReady() {
		return false;
	}

	public void showV4VC(AdColonyVideoListener listener) {
	}
}
