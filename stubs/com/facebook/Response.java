// Stands in for the Facebook SDK response: every request fails, sign-in is not available.
package com.facebook;

public class Response {
	public Object getError() {
		return "Facebook is not available";
	}
}
