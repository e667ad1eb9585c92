// Stand-in for the old libGDX scene2d.ui Image: a texture region or nine-patch with its Scaling, sized to it, clickable; draws nothing.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;

/**
 * Image keeps Actor's empty draw, so it draws nothing, and scaling and align are stored but never
 * read; libGDX's Image uses them to fit and place its region or nine-patch within its bounds and
 * draws it.
 */
public class Image extends Actor {
    private TextureRegion region;
    private NinePatch patch;
    protected final Scaling scaling;
    protected final int align;
    private ClickListener clickListener;

    public Image(Texture texture) {
        this(new TextureRegion(texture));
    }

    public Image(TextureRegion region) {
        this(region, Scaling.stretch, 1, null);
    }

    public Image(TextureRegion region, Scaling scaling, int align, String name) {
        this(region, null, scaling, align, name);
    }

    public Image(NinePatch patch) {
        this(null, patch, Scaling.stretch, 1, null);
    }

    private Image(TextureRegion region, NinePatch patch, Scaling scaling, int align, String name) {
        super(name);
        this.region = region;
        this.patch = patch;
        this.scaling = scaling;
        this.align = align;
        width = getPrefWidth();
        height = getPrefHeight();
    }

    public TextureRegion getRegion() {
        return region;
    }

    public void setRegion(TextureRegion region) {
        this.region = region;
        patch = null;
        invalidateHierarchy();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        return clickListener != null;
    }

    @Override
    public void touchUp(float x, float y, int pointer) {
        if (clickListener != null && hit(x, y) != null) clickListener.click(this, x, y);
    }

    @Override
    public float getPrefWidth() {
        return region != null ? region.getRegionWidth() : patch != null ? patch.getTotalWidth() : 0;
    }

    @Override
    public float getPrefHeight() {
        return region != null ? region.getRegionHeight() : patch != null ? patch.getTotalHeight() : 0;
    }
}
