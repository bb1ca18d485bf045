package com.obdera;

import com.obdera.framework.BaseVolleyApplication;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** The libraries' host until the app's own Application lands: the framework's base application. */
public class LibraryTestApp extends BaseVolleyApplication {

    /** Drives the main looper (Volley's delivery) until the condition holds, at most 10 s. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}
