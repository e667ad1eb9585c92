// Stands in for the Facebook SDK session states.
package com.facebook;

public enum SessionState {
	OPENED, CLOSED_LOGIN_FAILED
}
