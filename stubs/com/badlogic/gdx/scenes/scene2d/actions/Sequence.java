// Stand-in for the old libGDX Sequence action: runs its actions one after another.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Sequence extends Action {
    private final Action[] actions;
    private int current;

    private Sequence(Action[] actions) {
        this.actions = actions;
    }

    public static Sequence $(Action... actions) {
        return new Sequence(actions);
    }

    @Override
    public void setTarget(Actor actor) {
        super.setTarget(actor);
        for (Action action : actions) action.setTarget(actor);
    }

    @Override
    public void act(float delta) {
        if (isDone()) return;
        Action action = actions[current];
        action.act(delta);
        if (action.isDone()) {
            current++;
            action.finish();
        }
    }

    @Override
    public boolean isDone() {
        return current >= actions.length;
    }

    @Override
    public void restart() {
        current = 0;
        for (Action action : actions) action.restart();
    }
}
