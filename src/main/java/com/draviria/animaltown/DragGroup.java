package com.draviria.animaltown;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The group of the town's objects, kept in drawing order, which changes as they are placed and
 * dragged.
 */
public class DragGroup extends CulledGroup {
	/** Set by each draw; cleared by whoever hides the group. */
	public boolean isBeingDrawn;

	public DragGroup(String name) {
		super(name);
	}

	@SuppressWarnings("unchecked")
	public void sortChildren(Comparator comparator) {
		Collections.sort(getActors(), comparator);
	}

	/** Moves one child to its place in the order, the others being in order already. */
	@SuppressWarnings("unchecked")
	public void sortChild(Actor actor, Comparator comparator) {
		List<Actor> children = getActors();
		if (!children.remove(actor)) {
			return;
		}
		int index = 0;
		while (index < children.size() && comparator.compare(children.get(index), actor) <= 0) {
			index++;
		}
		children.add(index, actor);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		isBeingDrawn = true;
		super.draw(batch, parentAlpha);
	}
}
