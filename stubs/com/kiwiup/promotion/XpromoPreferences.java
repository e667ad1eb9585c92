// Stands in for the cross-promotion library's XpromoPreferences, which the host activity implements.
package com.kiwiup.promotion;

public interface XpromoPreferences {
	void putSharedPreferences(String key, String value);
}
