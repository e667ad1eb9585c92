// Stand-in for libGDX Input (old API): touch state and the InputProcessor; key codes are Android's.
package com.badlogic.gdx;

public interface Input {
    class Keys {
        public static final int HOME = 3;
        public static final int BACK = 4;
        public static final int UP = 19;
        public static final int DOWN = 20;
        public static final int D = 32;
        public static final int F = 34;
        public static final int R = 46;
        public static final int S = 47;
        public static final int DEL = 67;
        public static final int MENU = 82;
        public static final int CONTROL_LEFT = 129;
    }

    boolean isTouched(int pointer);

    /** The time of the event being processed, in nanoseconds. */
    long getCurrentEventTime();

    void setInputProcessor(InputProcessor processor);

    InputProcessor getInputProcessor();
}
