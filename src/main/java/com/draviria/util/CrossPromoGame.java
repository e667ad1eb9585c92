package com.draviria.util;

/** Another game of the studio, as a reward source "kiwi:<id>:<name>" names it. */
public class CrossPromoGame {
	public final int id;
	public final String name;

	public CrossPromoGame(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public static CrossPromoGame getCrossPromoGame(int id, String name) {
		return name == null || name.length() == 0 ? null : new CrossPromoGame(id, name);
	}
}
