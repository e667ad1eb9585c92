/*
 * Lays two columns in top-aligned cells and passes one listener to itself and both columns.
 * getAllCells returns a new list with the left cells before the right.
 */
package com.draviria.animaltown.ui.common;

import com.esotericsoftware.tablelayout.Cell;

import java.util.ArrayList;
import java.util.List;

/**
 * Two button columns side by side that report to one listener; its cells are the buttons of both
 * columns.
 */
public class DualVerticalContainer extends Container {

	private final VerticalContainer leftVerticalContainer = new VerticalContainer();
	private final VerticalContainer rightVerticalContainer = new VerticalContainer();
	/**
	 * Starts true; this class only stores the flag.
	 */
	private boolean hidden = true;

	public DualVerticalContainer(int width, int height) {
		super(width, height);
		add(leftVerticalContainer).expandY().top();
		add(rightVerticalContainer).expandY().top();
	}

	public VerticalContainer getLeftVerticalContainer() {
		return leftVerticalContainer;
	}

	public VerticalContainer getRightVerticalContainer() {
		return rightVerticalContainer;
	}

	@Override
	public void setListener(IClickListener listener) {
		super.setListener(listener);
		leftVerticalContainer.setListener(listener);
		rightVerticalContainer.setListener(listener);
	}

	@Override
	public List<Cell> getAllCells() {
		// A fresh list, so adding the right cells leaves the left column's list untouched.
		List<Cell> cells = new ArrayList<Cell>(leftVerticalContainer.getCells());
		cells.addAll(rightVerticalContainer.getCells());
		return cells;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
}
