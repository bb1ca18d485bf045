package com.obdera.framework;

/** The base libraries' tests run in this plain BaseVolleyApplication. */
public class TestApplication extends BaseVolleyApplication {

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static boolean await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return done.call();
    }
}
