/*
 * Implementations decide whether to show the cross-promotion popup for the given game, and show
 * it.
 */
package com.draviria.util;

public interface ICrossPromo {
	void checkAndShowXpromoPopUp(CrossPromoGame game);
}
