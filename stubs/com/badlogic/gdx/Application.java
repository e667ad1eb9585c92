// Stand-in for libGDX Application (old API).
package com.badlogic.gdx;

public interface Application {
    /**
     * Only Android is listed here; libGDX also has Desktop, WebGL and iOS types.
     */
    enum ApplicationType {
        Android
    }

    int LOG_ERROR = 1;
    int LOG_INFO = 2;
    int LOG_DEBUG = 3;

    Graphics getGraphics();

    Audio getAudio();

    Input getInput();

    Files getFiles();

    void log(String tag, String message);

    void log(String tag, String message, Throwable exception);

    void error(String tag, String message);

    void error(String tag, String message, Throwable exception);

    void debug(String tag, String message);

    void debug(String tag, String message, Throwable exception);

    void setLogLevel(int logLevel);

    ApplicationType getType();

    void postRunnable(Runnable runnable);

    void exit();
}
