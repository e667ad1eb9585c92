// Stand-in for libGDX GestureDetector (old API, int-based listener): turns touches into tap, long press, pan, fling and zoom/pinch.
package com.badlogic.gdx.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

/**
 * Unlike libGDX's, this class is not an InputProcessor, so its touch methods have to be called
 * directly.
 */
public class GestureDetector {
    public interface GestureListener {
        boolean touchDown(int x, int y, int pointer);

        boolean tap(int x, int y, int count);

        boolean longPress(int x, int y);

        boolean fling(float velocityX, float velocityY);

        boolean pan(int x, int y, int deltaX, int deltaY);

        boolean zoom(float originalDistance, float currentDistance);

        boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer, Vector2 secondPointer);
    }

    /**
     * These are libGDX's default values, fixed here, while the real class also lets a constructor
     * set them.
     */
    private final int tapSquareSize = 20;
    private final long tapCountInterval = 400000000L, longPressDuration = 1100000000L, maxFlingDelay = 150000000L;
    private final GestureListener listener;
    private final Vector2 pointer1 = new Vector2(), pointer2 = new Vector2();
    private final Vector2 initialPointer1 = new Vector2(), initialPointer2 = new Vector2();
    private boolean inTapSquare, pinching, panning, longPressFired, secondDown;
    private float tapSquareCenterX, tapSquareCenterY;
    private int tapCount, lastTapX, lastTapY, lastX, lastY, deltaX, deltaY;
    private long gestureStartTime, lastTapTime, lastTime, deltaTime;

    public GestureDetector(GestureListener listener) {
        this.listener = listener;
    }

    public boolean touchDown(int x, int y, int pointer, int button) {
        if (pointer > 1) return false;
        if (pointer == 0) {
            pointer1.set(x, y);
            gestureStartTime = lastTime = Gdx.input.getCurrentEventTime();
            lastX = x;
            lastY = y;
            deltaX = deltaY = 0;
            if (secondDown) {
                startPinch();
            } else {
                inTapSquare = true;
                pinching = false;
                longPressFired = false;
                tapSquareCenterX = x;
                tapSquareCenterY = y;
            }
        } else {
            pointer2.set(x, y);
            secondDown = true;
            startPinch();
        }
        return listener.touchDown(x, y, pointer);
    }

    private void startPinch() {
        inTapSquare = false;
        pinching = true;
        initialPointer1.set(pointer1);
        initialPointer2.set(pointer2);
    }

    public boolean touchDragged(int x, int y, int pointer) {
        if (pointer > 1 || longPressFired) return false;
        (pointer == 0 ? pointer1 : pointer2).set(x, y);
        if (pinching) {
            boolean result = listener.pinch(initialPointer1, initialPointer2, pointer1, pointer2);
            return listener.zoom(initialPointer1.dst(initialPointer2), pointer1.dst(pointer2)) || result;
        }
        long time = Gdx.input.getCurrentEventTime();
        deltaX = x - lastX;
        deltaY = y - lastY;
        deltaTime = time - lastTime;
        lastX = x;
        lastY = y;
        lastTime = time;
        if (inTapSquare && Math.abs(x - tapSquareCenterX) < tapSquareSize && Math.abs(y - tapSquareCenterY) < tapSquareSize) {
            if (time - gestureStartTime > longPressDuration) {
                longPressFired = true;
                return listener.longPress(x, y);
            }
            return false;
        }
        inTapSquare = false;
        panning = true;
        return listener.pan(x, y, deltaX, deltaY);
    }

    public boolean touchUp(int x, int y, int pointer, int button) {
        if (pointer > 1) return false;
        if (pointer == 1) secondDown = false;
        if (pinching) {
            pinching = false;
            panning = true;
            Vector2 remaining = pointer == 0 ? pointer2 : pointer1;
            lastX = (int) remaining.x;
            lastY = (int) remaining.y;
            lastTime = Gdx.input.getCurrentEventTime();
            return false;
        }
        boolean wasPanning = panning;
        panning = false;
        if (longPressFired) return false;
        long time = Gdx.input.getCurrentEventTime();
        if (inTapSquare) {
            if (time - gestureStartTime > longPressDuration) {
                longPressFired = true;
                return listener.longPress(x, y);
            }
            if (time - lastTapTime > tapCountInterval || Math.abs(x - lastTapX) >= tapSquareSize
                    || Math.abs(y - lastTapY) >= tapSquareSize) tapCount = 0;
            tapCount++;
            lastTapTime = time;
            lastTapX = x;
            lastTapY = y;
            return listener.tap(x, y, tapCount);
        }
        if (wasPanning && time - lastTime < maxFlingDelay && deltaTime > 0) {
            // Velocity comes from the last drag step alone, in units per second: a 12-unit step
            // over 30 ms gives 400. libGDX averages recent moves with a velocity tracker instead.
            return listener.fling(deltaX * 1e9f / deltaTime, deltaY * 1e9f / deltaTime);
        }
        return false;
    }
}
