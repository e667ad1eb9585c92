package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Children are stacked over each other and stretched to the stack's width, and to its height
 * when one is given, so an aligned label lines up within the stack.
 */
public class GameStack extends Group {

	public GameStack(WidgetId widgetId, int width, int height) {
		super(widgetId.getName());
		this.width = width;
		this.height = height;
	}

	@Override
	public void addActor(Actor actor) {
		actor.width = width;
		if (height > 0)
			actor.height = height;
		super.addActor(actor);
	}
}
