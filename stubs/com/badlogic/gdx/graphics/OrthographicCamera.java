// Stand-in for libGDX OrthographicCamera: an axis-aligned 2D view of viewportWidth x viewportHeight times zoom around position.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

public class OrthographicCamera extends Camera {
    public float zoom = 1;

    public OrthographicCamera(float viewportWidth, float viewportHeight) {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        update();
    }

    @Override
    public void update() {
        combined.setToOrtho(position.x - zoom * viewportWidth / 2, position.x + zoom * viewportWidth / 2,
                position.y - zoom * viewportHeight / 2, position.y + zoom * viewportHeight / 2, 0, 1);
    }

    /**
     * Reads position and zoom directly, while libGDX inverts the matrices from the last update().
     */
    @Override
    public void unproject(Vector3 vec) {
        float nx = vec.x / Gdx.graphics.getWidth() - 0.5f;
        float ny = (Gdx.graphics.getHeight() - vec.y - 1) / Gdx.graphics.getHeight() - 0.5f;
        vec.set(position.x + nx * viewportWidth * zoom, position.y + ny * viewportHeight * zoom, vec.z);
    }
}
