// Stands in for the AdColony v2 SDK AdColonyV4VCListener callback interface.
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
	void onV4VCResult(boolean success, String currencyName, int amount);
}
