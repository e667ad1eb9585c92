// Stand-in for the old libGDX scene2d.ui WidgetGroup: a group that lays out its children again when invalidated or resized.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Group;

public class WidgetGroup extends Group {
    private boolean needsLayout = true;
    private float layoutWidth, layoutHeight;

    public WidgetGroup() {
    }

    public WidgetGroup(String name) {
        super(name);
    }

    public void layout() {
    }

    public void invalidate() {
        needsLayout = true;
    }

    @Override
    public void invalidateHierarchy() {
        invalidate();
        super.invalidateHierarchy();
    }

    public void validate() {
        if (!needsLayout && layoutWidth == width && layoutHeight == height) return;
        needsLayout = false;
        layoutWidth = width;
        layoutHeight = height;
        layout();
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        validate();
        super.draw(batch, parentAlpha);
    }
}
