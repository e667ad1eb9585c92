// Stand-in for libGDX Vector3.
package com.badlogic.gdx.math;

public class Vector3 {
    public float x, y, z;

    public Vector3 set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Vector3 add(float x, float y, float z) {
        return set(this.x + x, this.y + y, this.z + z);
    }
}
