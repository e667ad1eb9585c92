// Stand-in for the old libGDX scene2d.ui ImageButton: a button with an image in its first cell.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ImageButton extends Button {
    public ImageButton(ImageButtonStyle style) {
        this(style, null);
    }

    public ImageButton(ImageButtonStyle style, String name) {
        super(style, name);
        add(new Image(style.imageUp));
        width = getPrefWidth();
        height = getPrefHeight();
    }

    public ImageButtonStyle getStyle() {
        return (ImageButtonStyle) style;
    }

    public static class ImageButtonStyle extends ButtonStyle {
        public TextureRegion imageUp;
    }
}
