// Stand-in for the old libGDX scene2d.ui FlickScrollPane: drags scroll its widget within bounds; a touch without a drag goes to the widget under it.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class FlickScrollPane extends WidgetGroup {
    private static final float TAP_SQUARE = 10;
    private final Vector2 point = new Vector2();
    private Actor widget;
    private float amountX, amountY, downX, downY, lastX, lastY;
    private boolean dragging, overscroll = true, disableX, disableY;

    public FlickScrollPane(Actor widget) {
        this(widget, null);
    }

    public FlickScrollPane(Actor widget, String name) {
        super(name);
        setWidget(widget);
    }

    public void setWidget(Actor widget) {
        if (this.widget != null) removeActor(this.widget);
        this.widget = widget;
        if (widget != null) addActor(widget);
        invalidate();
    }

    public Actor getWidget() {
        return widget;
    }

    public void setScrollX(float pixels) {
        amountX = pixels;
        invalidate();
    }

    public float getScrollX() {
        return amountX;
    }

    /** Pixels scrolled down from the top. */
    public void setScrollY(float pixels) {
        amountY = pixels;
        invalidate();
    }

    public float getScrollY() {
        return amountY;
    }

    /** Lets a drag go past the bounds until the touch is released. */
    public void setOverscroll(boolean overscroll) {
        this.overscroll = overscroll;
    }

    public void setScrollingDisabled(boolean x, boolean y) {
        disableX = x;
        disableY = y;
        invalidate();
    }

    @Override
    public float getPrefWidth() {
        return widget == null ? 0 : widget.getPrefWidth();
    }

    @Override
    public float getPrefHeight() {
        return widget == null ? 0 : widget.getPrefHeight();
    }

    @Override
    public void layout() {
        if (widget == null) return;
        widget.width = disableX ? width : Math.max(width, widget.getPrefWidth());
        widget.height = disableY ? height : Math.max(height, widget.getPrefHeight());
        if (!dragging || !overscroll) {
            amountX = Math.max(0, Math.min(amountX, widget.width - width));
            amountY = Math.max(0, Math.min(amountY, widget.height - height));
        }
        widget.x = -amountX;
        widget.y = height - widget.height + amountY;
    }

    @Override
    public Actor hit(float x, float y) {
        return x >= 0 && x < width && y >= 0 && y < height ? this : null;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        if (pointer != 0) return false;
        downX = lastX = x;
        downY = lastY = y;
        dragging = false;
        return true;
    }

    @Override
    public void touchDragged(float x, float y, int pointer) {
        if (!dragging && Math.abs(x - downX) < TAP_SQUARE && Math.abs(y - downY) < TAP_SQUARE) return;
        dragging = true;
        if (!disableX) amountX -= x - lastX;
        if (!disableY) amountY += y - lastY;
        lastX = x;
        lastY = y;
        invalidate();
    }

    /** After a drag the scroll settles within bounds; a touch without one is passed down and up to the widget under it. */
    @Override
    public void touchUp(float x, float y, int pointer) {
        Stage stage = this.stage;
        if (!dragging && stage != null) {
            stage.unfocus(this);
            if (super.touchDown(x, y, pointer)) {
                Actor actor = stage.getTouchFocus(pointer);
                point.set(x, y);
                toLocal(actor);
                actor.touchUp(point.x, point.y, pointer);
                stage.unfocus(actor);
            }
        }
        // Here a release stops the scroll at once, and any overscroll is clamped back at the next
        // layout. The libGDX FlickScrollPane instead keeps flinging with the drag's speed after
        // release and eases an overscroll back over time.
        dragging = false;
        invalidate();
    }

    private void toLocal(Actor actor) {
        if (actor == this) return;
        toLocal(actor.parent);
        Group.toChildCoordinates(actor, point.x, point.y, point);
    }
}
