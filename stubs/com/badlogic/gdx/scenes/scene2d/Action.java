// Stand-in for the old libGDX scene2d Action: acts on its target each frame until done, then tells its completion listener.
package com.badlogic.gdx.scenes.scene2d;

public abstract class Action {
    protected Actor target;
    private OnActionCompleted listener;

    public void setTarget(Actor actor) {
        target = actor;
    }

    public abstract void act(float delta);

    public abstract boolean isDone();

    /** Makes the action run again from its start, as Repeat and Forever need. */
    public abstract void restart();

    public void finish() {
        if (listener != null) listener.completed(this);
    }

    public Action setCompletionListener(OnActionCompleted listener) {
        this.listener = listener;
        return this;
    }
}
