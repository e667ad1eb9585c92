// Stand-in for the old libGDX Forever action: runs its action again and again.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class Forever extends Repeat {
    private Forever(Action action) {
        super(action, Integer.MAX_VALUE);
    }

    public static Forever $(Action action) {
        return new Forever(action);
    }
}
