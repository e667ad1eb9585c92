package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.List;

/**
 * Pool of the heavy items that PoolItemWrappers show: a wrapper that is not drawn frees its item,
 * and a wrapper that is drawn takes one back. A freed item stays where it is until another
 * wrapper takes it; obtain hands out a free item and releaseFromFreeObjects marks it taken.
 */
public abstract class ItemPool<T extends ItemPool.IPoolItem> {

	public interface IPoolItem {
		void lazyInitialize();

		void setParentContainer(Container parentContainer);

		void refreshLayout();

		PoolItemWrapper getPoolItemWrapperObject();
	}

	private final int max;
	private final List<T> freeObjects;

	public ItemPool(int initialCapacity, int max) {
		this.max = max;
		freeObjects = new ArrayList<T>(initialCapacity);
	}

	protected abstract T newObject();

	public T obtain() {
		if (freeObjects.isEmpty()) {
			T item = newObject();
			item.lazyInitialize();
			return item;
		}
		T item = freeObjects.get(freeObjects.size() - 1);
		PoolItemWrapper holder = item.getPoolItemWrapperObject();
		if (holder != null)
			holder.removeActor((Actor) item);
		return item;
	}

	public void releaseFromFreeObjects(T item) {
		freeObjects.remove(item);
	}

	public void free(T item) {
		if (freeObjects.size() < max)
			freeObjects.add(item);
	}

	public void clear() {
		freeObjects.clear();
	}
}
