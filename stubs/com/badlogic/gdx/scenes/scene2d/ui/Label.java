// Stand-in for the old libGDX scene2d.ui Label: keeps its text and style and measures the text with the style's font; draws nothing.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Label extends Actor {
    private LabelStyle style;
    private String text;
    private boolean wrap;

    public Label(String text, LabelStyle style) {
        this(text, style, null);
    }

    public Label(String text, LabelStyle style, String name) {
        super(name);
        this.text = text;
        this.style = style;
        width = getPrefWidth();
        height = getPrefHeight();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        invalidateHierarchy();
    }

    public void setStyle(LabelStyle style) {
        this.style = style;
        invalidateHierarchy();
    }

    /** A wrapped label takes the width it is given and grows in height. */
    public void setWrap(boolean wrap) {
        this.wrap = wrap;
        invalidateHierarchy();
    }

    /** Places the text inside the label when drawn; nothing is drawn. */
    public void setAlignment(int labelAlign, int lineAlign) {
    }

    public void setAlignment(int align) {
        setAlignment(align, align);
    }

    public void setColor(Color color) {
        this.color.set(color);
    }

    private TextBounds bounds() {
        return wrap && width > 0 ? style.font.getWrappedBounds(text, width) : style.font.getMultiLineBounds(text);
    }

    @Override
    public float getPrefWidth() {
        return wrap ? 0 : bounds().width;
    }

    @Override
    public float getPrefHeight() {
        return bounds().height;
    }

    public static class LabelStyle {
        public BitmapFont font;
        public Color fontColor;

        public LabelStyle() {
        }

        public LabelStyle(BitmapFont font, Color fontColor) {
            this.font = font;
            this.fontColor = fontColor;
        }
    }
}
