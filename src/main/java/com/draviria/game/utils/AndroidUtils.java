/*
 * Writes one debug line of memory use: Java heap in use (total minus free) against the heap
 * maximum, and native heap allocated, all in KB.
 */
package com.draviria.game.utils;

import android.os.Debug;

import com.draviria.Log.Log;

public class AndroidUtils {
	public static void logMemoryStats() {
		Runtime runtime = Runtime.getRuntime();
		Log.d("MemoryStats", "java heap used " + (runtime.totalMemory() - runtime.freeMemory()) / 1024 + " KB of max " + runtime.maxMemory() / 1024
				+ " KB, native heap used " + Debug.getNativeHeapAllocatedSize() / 1024 + " KB");
	}
}
