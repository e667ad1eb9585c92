package com.draviria.animaltown.db.support;

/**
 * A row whose stored hash can be checked against its content.
 */
public interface IVerifiable {
	/**
	 * False, after reporting the row to KiwiGame.onSecurityError, when the stored hash does not match.
	 */
	boolean verify();
}
