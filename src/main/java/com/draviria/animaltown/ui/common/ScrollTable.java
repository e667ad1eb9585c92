/*
 * Fills an implementer's items table from obj, a single untyped argument.
 */
package com.draviria.animaltown.ui.common;

public interface ScrollTable {
	void initializeItemsTable(Object obj);
}
