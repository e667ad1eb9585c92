// Stand-in for libGDX AndroidApplication (old API): the activity that holds the backend and passes pause, resume and destroy to the listener.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;

import java.util.ArrayList;
import java.util.List;

public abstract class AndroidApplication extends Activity implements Application {
    protected AndroidGraphics graphics;
    protected AndroidInput input;
    protected AndroidAudio audio;
    protected AndroidFiles files;
    protected ApplicationListener listener;
    public Handler handler;
    private boolean firstResume = true;
    final List<Runnable> runnables = new ArrayList<Runnable>();
    private int logLevel = LOG_INFO;

    public abstract void initialize(ApplicationListener listener, AndroidApplicationConfiguration config);

    protected FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    protected void createWakeLock(AndroidApplicationConfiguration config) {
        if (config.useWakelock) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Only the graphics are paused here, while libGDX's activity also pauses its audio and stops
     * its sensor listeners.
     */
    @Override
    protected void onPause() {
        graphics.pause();
        if (isFinishing()) graphics.destroy();
        super.onPause();
    }

    /**
     * Only the graphics resume here, while libGDX's activity also resumes audio and sensor
     * listeners.
     */
    @Override
    protected void onResume() {
        if (firstResume) {
            firstResume = false;
        } else {
            graphics.resume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        graphics.destroy();
        super.onDestroy();
    }

    @Override
    public Graphics getGraphics() {
        return graphics;
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    @Override
    public Input getInput() {
        return input;
    }

    @Override
    public Files getFiles() {
        return files;
    }

    @Override
    public void postRunnable(Runnable runnable) {
        synchronized (runnables) {
            runnables.add(runnable);
        }
    }

    @Override
    public void exit() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void log(String tag, String message) {
        if (logLevel >= LOG_INFO) Log.i(tag, message);
    }

    @Override
    public void log(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_INFO) Log.i(tag, message, exception);
    }

    @Override
    public void error(String tag, String message) {
        if (logLevel >= LOG_ERROR) Log.e(tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_ERROR) Log.e(tag, message, exception);
    }

    @Override
    public void debug(String tag, String message) {
        if (logLevel >= LOG_DEBUG) Log.d(tag, message);
    }

    @Override
    public void debug(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_DEBUG) Log.d(tag, message, exception);
    }

    @Override
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public ApplicationType getType() {
        return ApplicationType.Android;
    }
}
