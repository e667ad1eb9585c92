// Stands in for the Android build of json-io's JsonReader: hands on to the served json-io 2.5.1 reader.
package com.cedarsoftware.util.io.android;

public final class JsonReader {
	public static Object toJava(String json, boolean debug) {
		return com.cedarsoftware.util.io.JsonReader.toJava(json);
	}
}
