package com.draviria.animaltown;

import com.badlogic.gdx.math.Vector2;

/**
 * The parabola y = a x^2 + b x + c with its vertex at the given point, running through the start
 * and end points, which lie symmetric about the vertex.
 */
public class SymmetricParabolaAlongY {
	private final float a, b, c;

	public SymmetricParabolaAlongY(Vector2 start, Vector2 vertex, Vector2 end) {
		a = (curvature(start, vertex) + curvature(end, vertex)) / 2;
		b = -2 * a * vertex.x;
		c = a * vertex.x * vertex.x + vertex.y;
	}

	private static float curvature(Vector2 point, Vector2 vertex) {
		float dx = point.x - vertex.x;
		return dx == 0 ? 0 : (point.y - vertex.y) / (dx * dx);
	}

	/** { a, b, c } */
	public float[] getParams() {
		return new float[] { a, b, c };
	}
}
