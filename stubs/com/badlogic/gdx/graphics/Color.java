// Stand-in for libGDX Color: RGBA floats.
package com.badlogic.gdx.graphics;

public class Color {
    public static final Color WHITE = new Color(1, 1, 1, 1);
    public static final Color BLACK = new Color(0, 0, 0, 1);
    public static final Color RED = new Color(1, 0, 0, 1);
    public static final Color GREEN = new Color(0, 1, 0, 1);
    public static final Color GRAY = new Color(0.5f, 0.5f, 0.5f, 1);

    public float r, g, b, a;

    public Color(float r, float g, float b, float a) {
        set(r, g, b, a);
    }

    public Color set(Color color) {
        return set(color.r, color.g, color.b, color.a);
    }

    /**
     * No clamping here, while libGDX clamps each component to 0..1.
     */
    public Color set(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Color)) return false;
        Color c = (Color) o;
        // Exact float match, while libGDX compares colors packed to 8-bit components.
        return r == c.r && g == c.g && b == c.b && a == c.a;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new float[] {r, g, b, a});
    }
}
