package com.obdera.framework;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

/** Runs the main looper, where Volley delivers, until a condition holds (at most 10 s). */
public class MainLooper {

    public static boolean await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return done.call();
    }
}
