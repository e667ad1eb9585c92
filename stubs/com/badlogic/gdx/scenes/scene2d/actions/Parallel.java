// Stand-in for the old libGDX Parallel action: runs its actions together until all are done.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Arrays;

public class Parallel extends Action {
    private final Action[] actions;
    private final boolean[] finished;

    private Parallel(Action[] actions) {
        this.actions = actions;
        finished = new boolean[actions.length];
    }

    public static Parallel $(Action... actions) {
        return new Parallel(actions);
    }

    @Override
    public void setTarget(Actor actor) {
        super.setTarget(actor);
        for (Action action : actions) action.setTarget(actor);
    }

    @Override
    public void act(float delta) {
        for (int i = 0; i < actions.length; i++) {
            if (finished[i]) continue;
            actions[i].act(delta);
            if (actions[i].isDone()) {
                finished[i] = true;
                actions[i].finish();
            }
        }
    }

    @Override
    public boolean isDone() {
        for (boolean done : finished) {
            if (!done) return false;
        }
        return true;
    }

    @Override
    public void restart() {
        Arrays.fill(finished, false);
        for (Action action : actions) action.restart();
    }
}
