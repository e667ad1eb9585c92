// Stands in for the Google Play services PlusClient: sign-in is not available, connect() never connects.
package com.google.android.gms.plus;

public class PlusClient {
	public void connect() {
	}

	public void disconnect() {
	}
}
