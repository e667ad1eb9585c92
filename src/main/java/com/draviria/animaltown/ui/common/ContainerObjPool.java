/*
 * Keeps freed containers in a list and hands back the most recently freed one first; the subclass
 * builds a new container only when the list is empty.
 */
package com.draviria.animaltown.ui.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Pool of reusable containers; each one obtained is refreshed before use.
 */
public abstract class ContainerObjPool<T extends Container> {

	private final int max;
	private final List<T> freeObjects;

	public ContainerObjPool(int initialCapacity, int max) {
		this.max = max;
		freeObjects = new ArrayList<T>(initialCapacity);
	}

	protected abstract T newObject();

	public T obtain() {
		T container = freeObjects.isEmpty() ? newObject() : freeObjects.remove(freeObjects.size() - 1);
		container.refreshBeforeUse();
		return container;
	}

	public void free(T container) {
		// Once max containers are held, a further freed container is not kept.
		if (freeObjects.size() < max)
			freeObjects.add(container);
	}

	public void clear() {
		freeObjects.clear();
	}
}
