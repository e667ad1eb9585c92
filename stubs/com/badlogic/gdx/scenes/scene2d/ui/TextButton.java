// Stand-in for the old libGDX scene2d.ui TextButton: a button with a label in its first cell.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

public class TextButton extends Button {
    private final Label label;

    public TextButton(String text, TextButtonStyle style) {
        this(text, style, null);
    }

    public TextButton(String text, TextButtonStyle style, String name) {
        super(style, name);
        label = new Label(text, new LabelStyle(style.font, style.fontColor));
        add(label);
        width = getPrefWidth();
        height = getPrefHeight();
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setStyle(TextButtonStyle style) {
        this.style = style;
        label.setStyle(new LabelStyle(style.font, style.fontColor));
    }

    public static class TextButtonStyle extends ButtonStyle {
        public BitmapFont font;
        public Color fontColor;
    }
}
