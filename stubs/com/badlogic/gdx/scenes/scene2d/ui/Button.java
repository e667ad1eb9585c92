// Stand-in for the old libGDX scene2d.ui Button: a table that toggles checked and calls its ClickListener on a touch that goes down and up on it; draws nothing.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

public class Button extends Table {
    protected ButtonStyle style;
    private boolean checked;
    private ClickListener listener;

    public Button(ButtonStyle style) {
        this(style, null);
    }

    public Button(ButtonStyle style, String name) {
        super(name);
        this.style = style;
        width = getPrefWidth();
        height = getPrefHeight();
    }

    public void setClickListener(ClickListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        return pointer == 0;
    }

    @Override
    public void touchUp(float x, float y, int pointer) {
        if (hit(x, y) == null) return;
        checked = !checked;
        if (listener != null) listener.click(this, x, y);
    }

    @Override
    public float getPrefWidth() {
        return Math.max(super.getPrefWidth(), style == null || style.up == null ? 0 : style.up.getTotalWidth());
    }

    @Override
    public float getPrefHeight() {
        return Math.max(super.getPrefHeight(), style == null || style.up == null ? 0 : style.up.getTotalHeight());
    }

    public static class ButtonStyle {
        public NinePatch up, down, checked;
    }
}
