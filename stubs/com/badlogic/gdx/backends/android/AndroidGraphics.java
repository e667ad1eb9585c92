// Stand-in for libGDX AndroidGraphics: a plain View; once attached and laid out it runs the listener's create, resize and render frames on the main looper (about 60 a second), with delta times from the looper's clock, as the GL thread would; GL calls do nothing.
package com.badlogic.gdx.backends.android;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;

import java.util.ArrayList;
import java.util.List;

public class AndroidGraphics implements Graphics {
    /**
     * Frames follow a fixed 16 ms delay on the main looper, while libGDX renders continuously on
     * its GLSurfaceView's own GL thread.
     */
    private static final long FRAME_MILLIS = 16;

    private final AndroidApplication app;
    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            frame();
        }
    };
    private boolean running, created, resumePending, disposed;
    private int width, height, frames, fps;
    private long lastFrameTime, frameStart;
    private float deltaTime;

    public AndroidGraphics(AndroidApplication app, AndroidApplicationConfiguration config, final ResolutionStrategy strategy) {
        this.app = app;
        view = new View(app) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                ResolutionStrategy.MeasuredDimension size = strategy.calcMeasures(widthMeasureSpec, heightMeasureSpec);
                setMeasuredDimension(size.width, size.height);
            }

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                requestFocus();
                start();
            }

            @Override
            protected void onDetachedFromWindow() {
                stop();
                super.onDetachedFromWindow();
            }
        };
        // Every GL call is a no-op, so nothing reaches the screen, while libGDX's backend binds a
        // real GL ES context.
        Gdx.gl = new GL20() {
            @Override
            public void glEnable(int cap) {
            }

            @Override
            public void glDisable(int cap) {
            }

            @Override
            public void glBlendFunc(int sfactor, int dfactor) {
            }

            @Override
            public void glClearColor(float red, float green, float blue, float alpha) {
            }

            @Override
            public void glClear(int mask) {
            }
        };
    }

    public View getView() {
        return view;
    }

    private void start() {
        if (!running && !disposed) {
            running = true;
            handler.post(frame);
        }
    }

    private void stop() {
        running = false;
        handler.removeCallbacks(frame);
    }

    private void frame() {
        if (!running) return;
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            long time = SystemClock.uptimeMillis();
            if (!created) {
                app.listener.create();
                created = true;
                lastFrameTime = frameStart = time;
            }
            // Millisecond precision from uptimeMillis, while libGDX measures delta time with
            // System.nanoTime.
            deltaTime = (time - lastFrameTime) / 1000f;
            lastFrameTime = time;
            if (width != view.getWidth() || height != view.getHeight()) {
                width = view.getWidth();
                height = view.getHeight();
                app.listener.resize(width, height);
            }
            if (resumePending) {
                resumePending = false;
                app.listener.resume();
            }
            List<Runnable> runnables;
            synchronized (app.runnables) {
                runnables = new ArrayList<Runnable>(app.runnables);
                app.runnables.clear();
            }
            for (Runnable runnable : runnables) runnable.run();
            app.input.processEvents();
            app.listener.render();
            frames++;
            if (time - frameStart >= 1000) {
                fps = frames;
                frames = 0;
                frameStart = time;
            }
        }
        if (running) handler.postDelayed(frame, FRAME_MILLIS);
    }

    void pause() {
        if (running && created) app.listener.pause();
        stop();
    }

    void resume() {
        resumePending = created;
        start();
    }

    void destroy() {
        stop();
        if (created && !disposed) app.listener.dispose();
        disposed = true;
    }

    @Override
    public int getWidth() {
        return view.getWidth();
    }

    @Override
    public int getHeight() {
        return view.getHeight();
    }

    @Override
    public float getDeltaTime() {
        return deltaTime;
    }

    @Override
    public int getFramesPerSecond() {
        return fps;
    }
}
