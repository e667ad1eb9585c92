// Stand-in for libGDX Vector2.
package com.badlogic.gdx.math;

public class Vector2 {
    public float x, y;

    public Vector2() {
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2(Vector2 v) {
        this(v.x, v.y);
    }

    public Vector2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Vector2 set(Vector2 v) {
        return set(v.x, v.y);
    }

    public Vector2 add(float x, float y) {
        return set(this.x + x, this.y + y);
    }

    public Vector2 sub(float x, float y) {
        return set(this.x - x, this.y - y);
    }

    public Vector2 mul(float scalar) {
        return set(x * scalar, y * scalar);
    }

    public float len() {
        return (float) Math.sqrt(x * x + y * y);
    }

    public float dst(Vector2 v) {
        return (float) Math.hypot(v.x - x, v.y - y);
    }

    @Override
    public String toString() {
        return "[" + x + ":" + y + "]";
    }
}
