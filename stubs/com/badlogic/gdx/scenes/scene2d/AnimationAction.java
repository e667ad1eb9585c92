// Stand-in for the old libGDX scene2d AnimationAction: an action over a duration, with an optional interpolator.
package com.badlogic.gdx.scenes.scene2d;

public abstract class AnimationAction extends Action {
    protected final float duration;
    protected float taken;
    private boolean started;
    private Interpolator interpolator;

    protected AnimationAction(float duration) {
        this.duration = duration;
    }

    public AnimationAction setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    @Override
    public void act(float delta) {
        if (!started) {
            started = true;
            begin();
        }
        taken = Math.min(taken + delta, duration);
        float alpha = taken >= duration ? 1 : taken / duration;
        update(interpolator == null || alpha == 1 ? alpha : interpolator.getInterpolation(alpha));
    }

    @Override
    public boolean isDone() {
        return started && taken >= duration;
    }

    @Override
    public void restart() {
        started = false;
        taken = 0;
    }

    /** Takes the target's starting values. */
    protected abstract void begin();

    /** Sets the target for the given progress, 0 to 1. */
    protected abstract void update(float alpha);
}
