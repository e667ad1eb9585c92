/*
 * Tests each child's bounds against the camera's visible rectangle, expressed in this group's own
 * coordinates, and draws only the children that overlap it. setCulling supplies the camera; while
 * it is null the group draws as a plain Group. Each draw recomputes the rectangle first, so camera
 * moves and zoom changes take effect on the next frame.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * A group that draws only the children inside its camera's view.
 */
public class CulledGroup extends Group {
	/**
	 * Null until setCulling, and setting it back to null turns culling off.
	 */
	private Camera camera;
	private final Rectangle view = new Rectangle(), bounds = new Rectangle();
	private final Vector2 corner = new Vector2(), otherCorner = new Vector2();

	public CulledGroup(String name) {
		super(name);
	}

	public void setCulling(Camera camera) {
		this.camera = camera;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (camera == null) {
			super.draw(batch, parentAlpha);
			return;
		}
		updateView();
		List<Actor> children = getActors();
		for (int i = 0; i < children.size(); i++) {
			Actor child = children.get(i);
			// The bounds start at the child's x and y and multiply size by scale, but they ignore
			// rotation and origin. Invisible children are skipped before the overlap test.
			if (child.visible && view.overlaps(bounds.set(child.x, child.y, child.width * child.scaleX, child.height * child.scaleY))) {
				// The child receives the parent alpha multiplied by this group's own alpha.
				child.draw(batch, parentAlpha * color.a);
			}
		}
	}

	/** The camera's view, from stage coordinates down through every ancestor to this group's own. */
	private void updateView() {
		// Any camera other than an OrthographicCamera counts as zoom 1.
		float zoom = camera instanceof OrthographicCamera ? ((OrthographicCamera) camera).zoom : 1;
		float halfWidth = camera.viewportWidth * zoom / 2, halfHeight = camera.viewportHeight * zoom / 2;
		corner.set(camera.position.x - halfWidth, camera.position.y - halfHeight);
		otherCorner.set(camera.position.x + halfWidth, camera.position.y + halfHeight);
		List<Actor> path = new ArrayList<Actor>();
		for (Actor actor = this; actor != null; actor = actor.parent) {
			path.add(0, actor);
		}
		for (Actor actor : path) {
			Group.toChildCoordinates(actor, corner.x, corner.y, corner);
			Group.toChildCoordinates(actor, otherCorner.x, otherCorner.y, otherCorner);
		}
		// min and abs keep the width and height positive even when a converted axis comes out
		// reversed.
		view.set(Math.min(corner.x, otherCorner.x), Math.min(corner.y, otherCorner.y), Math.abs(otherCorner.x - corner.x),
				Math.abs(otherCorner.y - corner.y));
	}
}
