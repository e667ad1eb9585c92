package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Children are stacked over each other and take the stack's size, as in a Stack, so an aligned
 * label lines up within the stack.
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
		actor.height = height;
		super.addActor(actor);
	}
}
