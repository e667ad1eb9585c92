// Stand-in for the old (pre-0.9.9) libGDX scene2d Actor: public fields, actions run in act(), hit by its bounds; draws nothing.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.PooledLinkedList;

public class Actor {
    public final String name;
    public Group parent;
    protected Stage stage;
    public float x, y, width, height, originX, originY, scaleX = 1, scaleY = 1, rotation;
    public boolean visible = true, touchable = true;
    public final Color color = new Color(1, 1, 1, 1);
    protected final PooledLinkedList<Action> actions = new PooledLinkedList<Action>(10);

    public Actor() {
        this(null);
    }

    public Actor(String name) {
        this.name = name;
    }

    void setStage(Stage stage) {
        this.stage = stage;
    }

    public void act(float delta) {
        actions.iter();
        for (Action action; (action = actions.next()) != null;) {
            action.act(delta);
            if (action.isDone()) {
                actions.remove();
                action.finish();
            }
        }
    }

    /**
     * This empty body means no actor built on this stub draws anything, whereas libGDX actors such
     * as Image and Label render themselves to the batch.
     */
    public void draw(SpriteBatch batch, float parentAlpha) {
    }

    public Actor hit(float x, float y) {
        return x >= 0 && x < width && y >= 0 && y < height ? this : null;
    }

    public boolean touchDown(float x, float y, int pointer) {
        return false;
    }

    public void touchUp(float x, float y, int pointer) {
    }

    public void touchDragged(float x, float y, int pointer) {
    }

    public boolean keyTyped(char character) {
        return false;
    }

    public void action(Action action) {
        action.setTarget(this);
        actions.add(action);
    }

    public void remove() {
        if (parent != null) parent.removeActor(this);
    }

    public float getPrefWidth() {
        return width;
    }

    public float getPrefHeight() {
        return height;
    }

    public void invalidateHierarchy() {
        if (parent != null) parent.invalidateHierarchy();
    }
}
