// Stands in for the Tapjoy SDK TapjoyLog.
package com.tapjoy;

public final class TapjoyLog {
	public static void enableLogging(boolean enable) {
	}
}
