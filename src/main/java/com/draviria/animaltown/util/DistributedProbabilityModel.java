package com.draviria.animaltown.util;

import java.util.List;
import java.util.Random;

/**
 * Draws an index with the given probabilities. Normalised, the probabilities are taken relative to
 * their sum; otherwise the share left over to 1 draws no index (-1).
 */
public class DistributedProbabilityModel {
	private static final Random random = new Random();
	private final List<Float> probabilities;
	private final float total;

	public DistributedProbabilityModel(List<Float> probabilities, boolean normalize) {
		this.probabilities = probabilities;
		float sum = 0;
		for (Float probability : probabilities) {
			sum += probability;
		}
		total = normalize ? sum : Math.max(sum, 1);
	}

	public int getNextIndex() {
		float draw = random.nextFloat() * total;
		for (int i = 0; i < probabilities.size(); i++) {
			draw -= probabilities.get(i);
			if (draw < 0) {
				return i;
			}
		}
		return -1;
	}
}
