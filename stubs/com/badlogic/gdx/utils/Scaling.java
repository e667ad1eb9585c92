// Stand-in for libGDX Scaling: how an image is fitted into its size.
package com.badlogic.gdx.utils;

public enum Scaling {
    stretch, none
}
