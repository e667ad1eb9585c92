// Stand-in for libGDX SpriteBatch: keeps its colour and matrices; draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

public class SpriteBatch implements Disposable {
    private final Color color = new Color(1, 1, 1, 1);
    private final Matrix4 projectionMatrix = new Matrix4(), transformMatrix = new Matrix4();
    private boolean drawing;

    public SpriteBatch() {
    }

    public SpriteBatch(int size) {
    }

    public void begin() {
        drawing = true;
    }

    public void end() {
        drawing = false;
    }

    public boolean isDrawing() {
        return drawing;
    }

    public void setColor(Color tint) {
        color.set(tint);
    }

    public void setColor(float r, float g, float b, float a) {
        color.set(r, g, b, a);
    }

    public Color getColor() {
        return color;
    }

    public Matrix4 getProjectionMatrix() {
        return projectionMatrix;
    }

    public void setProjectionMatrix(Matrix4 projection) {
        projectionMatrix.set(projection);
    }

    public Matrix4 getTransformMatrix() {
        return transformMatrix;
    }

    public void setTransformMatrix(Matrix4 transform) {
        transformMatrix.set(transform);
    }

    public void draw(Texture texture, float x, float y) {
    }

    public void draw(Texture texture, float x, float y, float width, float height) {
    }

    public void draw(TextureRegion region, float x, float y) {
    }

    public void draw(TextureRegion region, float x, float y, float width, float height) {
    }

    public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
            float scaleX, float scaleY, float rotation) {
    }

    public void flush() {
    }

    public void enableBlending() {
    }

    public void disableBlending() {
    }

    @Override
    public void dispose() {
    }
}
