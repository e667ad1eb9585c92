/*
 * Calls a static no-argument method named initializeOnCreate, through reflection, on each class in
 * a fixed list: one list for every create and one, currently empty, for the first create.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.xpromo.LaunchXpromoPopUp;

import java.lang.reflect.Method;

public class InitializationHandler {

    private static Class[] classesToInitializeOnCreate = {LaunchXpromoPopUp.class, GameParameter.class};

    private static Class[] classesToInitializeOnFirstCreate = {};

    private static String INITIALIZE_METHOD_NAME = "initializeOnCreate";

    public static void initializeOnCreate() {
        initializeClasses(classesToInitializeOnCreate);
    }

    public static void initializeOnFirstCreate() {
        initializeClasses(classesToInitializeOnFirstCreate);
    }

    /**
     * getDeclaredMethod finds only a method declared on the class itself, and invoke(null)
     * requires it to be static. Any failure is logged, and the loop moves on to the next class.
     */
    private static void initializeClasses(Class[] classes) {
        for (Class clazz : classes) {
            try {
                EventLogger.LIFECYCLE.info("Initializing Class : " + clazz);
                Method disposeMethod = clazz.getDeclaredMethod(INITIALIZE_METHOD_NAME);
                disposeMethod.invoke(null);
            } catch (Exception e) {
                EventLogger.LIFECYCLE.error("Unable to Initialize class : " + clazz, e);
            }
        }
    }
}
