// Stand-in for libGDX Animation (old API): picks the key frame for a time.
package com.badlogic.gdx.graphics.g2d;

import java.util.ArrayList;
import java.util.List;

public class Animation {
    final List<TextureRegion> keyFrames;
    public float frameDuration;
    public float animationDuration;

    public Animation(float frameDuration, List<? extends TextureRegion> keyFrames) {
        this.frameDuration = frameDuration;
        this.keyFrames = new ArrayList<TextureRegion>(keyFrames);
        this.animationDuration = keyFrames.size() * frameDuration;
    }

    public TextureRegion getKeyFrame(float stateTime, boolean looping) {
        int frameNumber = (int) (stateTime / frameDuration);
        frameNumber = looping ? frameNumber % keyFrames.size() : Math.min(keyFrames.size() - 1, frameNumber);
        return keyFrames.get(frameNumber);
    }

    public boolean isAnimationFinished(float stateTime) {
        return (int) (stateTime / frameDuration) > keyFrames.size() - 1;
    }
}
