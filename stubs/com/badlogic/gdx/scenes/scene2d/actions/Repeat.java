// Stand-in for the old libGDX Repeat action: runs its action a number of times.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Repeat extends Action {
    private final Action action;
    private final int count;
    private int times;

    protected Repeat(Action action, int count) {
        this.action = action;
        this.count = count;
    }

    public static Repeat $(Action action, int count) {
        return new Repeat(action, count);
    }

    @Override
    public void setTarget(Actor actor) {
        super.setTarget(actor);
        action.setTarget(actor);
    }

    @Override
    public void act(float delta) {
        if (isDone()) return;
        action.act(delta);
        if (action.isDone()) {
            action.finish();
            if (++times < count) action.restart();
        }
    }

    @Override
    public boolean isDone() {
        return times >= count;
    }

    @Override
    public void restart() {
        times = 0;
        action.restart();
    }
}
