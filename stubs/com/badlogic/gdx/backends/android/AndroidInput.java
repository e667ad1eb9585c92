// Stand-in for libGDX AndroidInput (old API): queues the view's touch and key events and hands them to the InputProcessor on the frame thread (view coordinates, y down; BACK and the other keys by their Android key codes).
package com.badlogic.gdx.backends.android;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;

import java.util.ArrayList;
import java.util.List;

public class AndroidInput implements Input, View.OnTouchListener, View.OnKeyListener {
    private static final int KEY_DOWN = 0, KEY_UP = 1, KEY_TYPED = 2, TOUCH_DOWN = 3, TOUCH_UP = 4, TOUCH_DRAGGED = 5;
    private static final int MAX_POINTERS = 20;

    private final List<long[]> events = new ArrayList<long[]>();
    private final boolean[] touched = new boolean[MAX_POINTERS];
    private InputProcessor processor;
    private long currentEventTime;

    /**
     * config is ignored, so no accelerometer or compass is read, while libGDX registers those
     * sensors when the configuration enables them.
     */
    public AndroidInput(AndroidApplication app, View view, AndroidApplicationConfiguration config) {
        view.setOnTouchListener(this);
        view.setOnKeyListener(this);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    private void post(long time, int type, int a, int b, int c) {
        synchronized (events) {
            // Stamps are the event's uptime milliseconds scaled to nanoseconds, while libGDX
            // stamps events with System.nanoTime.
            events.add(new long[] {time * 1000000, type, a, b, c});
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int index = event.getActionIndex();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
            post(event.getEventTime(), TOUCH_DOWN, (int) event.getX(index), (int) event.getY(index), event.getPointerId(index));
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_CANCEL:
            post(event.getEventTime(), TOUCH_UP, (int) event.getX(index), (int) event.getY(index), event.getPointerId(index));
            break;
        case MotionEvent.ACTION_MOVE:
            for (int i = 0; i < event.getPointerCount(); i++) {
                post(event.getEventTime(), TOUCH_DRAGGED, (int) event.getX(i), (int) event.getY(i), event.getPointerId(i));
            }
            break;
        default:
        }
        return true;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            post(event.getEventTime(), KEY_DOWN, keyCode, 0, 0);
            int character = event.getUnicodeChar();
            if (character != 0) post(event.getEventTime(), KEY_TYPED, character, 0, 0);
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            post(event.getEventTime(), KEY_UP, keyCode, 0, 0);
        }
        return false;
    }

    /** Runs on the frame thread before each render. */
    void processEvents() {
        List<long[]> pending;
        synchronized (events) {
            pending = new ArrayList<long[]>(events);
            events.clear();
        }
        for (long[] e : pending) {
            currentEventTime = e[0];
            int type = (int) e[1], a = (int) e[2], b = (int) e[3], pointer = (int) e[4];
            if (type >= TOUCH_DOWN) {
                if (pointer >= MAX_POINTERS) continue;
                touched[pointer] = type != TOUCH_UP;
            }
            if (processor == null) continue;
            switch (type) {
            case KEY_DOWN:
                processor.keyDown(a);
                break;
            case KEY_UP:
                processor.keyUp(a);
                break;
            case KEY_TYPED:
                processor.keyTyped((char) a);
                break;
            case TOUCH_DOWN:
                processor.touchDown(a, b, pointer, 0);
                break;
            case TOUCH_UP:
                processor.touchUp(a, b, pointer, 0);
                break;
            default:
                processor.touchDragged(a, b, pointer);
            }
        }
    }

    @Override
    public boolean isTouched(int pointer) {
        return pointer < MAX_POINTERS && touched[pointer];
    }

    @Override
    public long getCurrentEventTime() {
        return currentEventTime;
    }

    @Override
    public void setInputProcessor(InputProcessor processor) {
        this.processor = processor;
    }

    @Override
    public InputProcessor getInputProcessor() {
        return processor;
    }
}
