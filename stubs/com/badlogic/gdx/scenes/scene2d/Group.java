// Stand-in for the old libGDX scene2d Group: children in order, found by name, hit and touched from the top with the real transforms.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Group extends Actor {
    private static final Vector2 point = new Vector2();
    protected final List<Actor> children = new ArrayList<Actor>();
    private final Map<String, Actor> namesToActors = new HashMap<String, Actor>();

    public Group() {
    }

    public Group(String name) {
        super(name);
    }

    /** Parent coordinates to the child's own: undoes its position, origin, rotation and scale. */
    public static void toChildCoordinates(Actor child, float x, float y, Vector2 out) {
        x -= child.x + child.originX;
        y -= child.y + child.originY;
        if (child.rotation != 0) {
            double angle = Math.toRadians(child.rotation);
            float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle), rotatedX = x * cos + y * sin;
            y = y * cos - x * sin;
            x = rotatedX;
        }
        out.set(x / child.scaleX + child.originX, y / child.scaleY + child.originY);
    }

    @Override
    void setStage(Stage stage) {
        super.setStage(stage);
        for (Actor child : children) child.setStage(stage);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        for (Actor child : children.toArray(new Actor[children.size()])) child.act(delta);
    }

    /**
     * The group's position, rotation and scale are not applied to the batch before its children
     * draw, as libGDX does.
     */
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        for (int i = 0; i < children.size(); i++) {
            Actor child = children.get(i);
            if (child.visible) child.draw(batch, parentAlpha * color.a);
        }
    }

    @Override
    public Actor hit(float x, float y) {
        for (int i = children.size() - 1; i >= 0; i--) {
            Actor child = children.get(i);
            if (!child.visible || !child.touchable) continue;
            toChildCoordinates(child, x, y, point);
            Actor hit = child.hit(point.x, point.y);
            if (hit != null) return hit;
        }
        return null;
    }

    /** Offers the touch to the children under it, top first; the first that takes it gets the stage's touch focus. */
    @Override
    public boolean touchDown(float x, float y, int pointer) {
        for (int i = children.size() - 1; i >= 0; i--) {
            Actor child = children.get(i);
            if (!child.visible || !child.touchable) continue;
            toChildCoordinates(child, x, y, point);
            float childX = point.x, childY = point.y;
            if (child.hit(childX, childY) != null && child.touchDown(childX, childY, pointer)) {
                if (stage != null) stage.focus(child, pointer);
                return true;
            }
        }
        return false;
    }

    public void addActor(Actor actor) {
        addActorAfter(null, actor);
    }

    /** Puts the actor right after actorAfter, or last when actorAfter is not a child. */
    public void addActorAfter(Actor actorAfter, Actor actor) {
        if (actor.parent != null) actor.parent.removeActor(actor);
        int index = children.indexOf(actorAfter) + 1;
        children.add(index == 0 ? children.size() : index, actor);
        if (actor.name != null) namesToActors.put(actor.name, actor);
        actor.parent = this;
        actor.setStage(stage);
    }

    public void removeActor(Actor actor) {
        if (!children.remove(actor)) return;
        if (actor.name != null && namesToActors.get(actor.name) == actor) namesToActors.remove(actor.name);
        actor.parent = null;
        actor.setStage(null);
    }

    public Actor findActor(String name) {
        Actor actor = namesToActors.get(name);
        for (int i = 0; actor == null && i < children.size(); i++) {
            if (children.get(i) instanceof Group) actor = ((Group) children.get(i)).findActor(name);
        }
        return actor;
    }

    public List<Actor> getActors() {
        return children;
    }

    public void clear() {
        for (Actor child : children) {
            child.parent = null;
            child.setStage(null);
        }
        children.clear();
        namesToActors.clear();
    }
}
