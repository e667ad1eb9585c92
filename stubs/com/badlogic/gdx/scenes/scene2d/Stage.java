// Stand-in for the old libGDX scene2d Stage: root group, camera (position and zoom), touch focus and the old event calls; draws nothing.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class Stage implements InputProcessor {
    protected float width, height;
    protected final Group root = new Group("root");
    protected final OrthographicCamera camera;
    private final SpriteBatch batch = new SpriteBatch();
    private final Actor[] touchFocus = new Actor[20];
    private Actor keyboardFocus;
    private final Vector2 point = new Vector2();
    private final Vector3 screen = new Vector3();

    /**
     * stretch is ignored and the stage keeps exactly the given size, while in libGDX a false
     * stretch lets the size change to match the screen's aspect ratio.
     */
    public Stage(float width, float height, boolean stretch) {
        this.width = width;
        this.height = height;
        camera = new OrthographicCamera(width, height);
        camera.position.set(width / 2, height / 2, 0);
        root.setStage(this);
    }

    /** Screen coordinates (y down) to stage coordinates through the camera. */
    public void toStageCoordinates(int x, int y, Vector2 out) {
        camera.unproject(screen.set(x, y, 0));
        out.set(screen.x, screen.y);
    }

    /** Screen coordinates to the actor's own, walking down from the root. */
    private Vector2 toLocal(int x, int y, Actor actor) {
        toStageCoordinates(x, y, point);
        toLocal(actor);
        return point;
    }

    private void toLocal(Actor actor) {
        if (actor == null) return;
        toLocal(actor.parent);
        Group.toChildCoordinates(actor, point.x, point.y, point);
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        touchFocus[pointer] = null;
        toLocal(x, y, root);
        return root.touchDown(point.x, point.y, pointer);
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        Actor actor = touchFocus[pointer];
        if (actor == null) return false;
        toLocal(x, y, actor);
        actor.touchDragged(point.x, point.y, pointer);
        return true;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        Actor actor = touchFocus[pointer];
        if (actor == null) return false;
        toLocal(x, y, actor);
        actor.touchUp(point.x, point.y, pointer);
        unfocus(actor);
        return true;
    }

    @Override
    public boolean keyTyped(char character) {
        return keyboardFocus != null && keyboardFocus.keyTyped(character);
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean touchMoved(int x, int y) {
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }

    void focus(Actor actor, int pointer) {
        if (touchFocus[pointer] == null) touchFocus[pointer] = actor;
    }

    public Actor getTouchFocus(int pointer) {
        return touchFocus[pointer];
    }

    public void unfocus(Actor actor) {
        for (int i = 0; i < touchFocus.length; i++) {
            if (touchFocus[i] == actor) touchFocus[i] = null;
        }
        if (keyboardFocus == actor) keyboardFocus = null;
    }

    public void setKeyboardFocus(Actor actor) {
        keyboardFocus = actor;
    }

    public void act(float delta) {
        root.act(delta);
    }

    public void draw() {
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        root.draw(batch, 1);
        batch.end();
    }

    public void addActor(Actor actor) {
        root.addActor(actor);
    }

    public void removeActor(Actor actor) {
        root.removeActor(actor);
    }

    public Actor findActor(String name) {
        return root.findActor(name);
    }

    public void clear() {
        root.clear();
    }

    public Group getRoot() {
        return root;
    }

    public Camera getCamera() {
        return camera;
    }

    public SpriteBatch getSpriteBatch() {
        return batch;
    }

    public void dispose() {
        batch.dispose();
    }
}
