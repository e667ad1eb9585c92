// Stand-in for libGDX Camera: position, viewport and the combined matrix; no rotation.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public abstract class Camera {
    public final Vector3 position = new Vector3();
    public final Matrix4 combined = new Matrix4();
    public float viewportWidth, viewportHeight;

    public abstract void update();

    public void translate(float x, float y, float z) {
        position.add(x, y, z);
    }

    /** Screen coordinates (y down) to world coordinates. */
    public abstract void unproject(Vector3 vec);
}
