package com.draviria.animaltown.util;

import java.util.Random;

/**
 * Counts attempts since the last success: below minRange nothing happens, from maxRange on it
 * always happens, and in between the chance grows evenly with each attempt.
 */
public class MaxRangeProbabilityModel {
	private static final Random random = new Random();
	private final int minRange, maxRange;
	private int count;

	public MaxRangeProbabilityModel(int minRange, int maxRange) {
		this.minRange = minRange;
		this.maxRange = maxRange;
	}

	public void increment() {
		count++;
	}

	public void reset() {
		count = 0;
	}

	public boolean canExecute() {
		if (count < minRange) {
			return false;
		}
		if (count >= maxRange) {
			return true;
		}
		return random.nextInt(maxRange - minRange + 1) <= count - minRange;
	}
}
