// Stands in for the Facebook SDK user model.
package com.facebook.model;

public interface GraphUser {
	String getId();

	String getName();
}
