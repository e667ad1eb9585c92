// Stands in for the Android build of json-io's JsonReader: hands on to the served json-io 2.5.1 reader.
package com.cedarsoftware.util.io.android;

import java.io.IOException;

public final class JsonReader {
	public static Object toJava(String json, boolean debug) {
		try {
			return com.cedarsoftware.util.io.JsonReader.jsonToJava(json);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
