package com.obdera.chinaacc.pad;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.prefs.BasePreferences;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;
import org.simple.eventbus.EventBus;

/**
 * The app keeps its Volley queue, its preferences and its event bus in statics, made once for its one
 * process. Under Robolectric each test has its own Application and main looper, so each test's
 * Application starts without them: an old queue would post answers to a reset looper (and a later
 * request with the same address waits for them forever), and its requests still on the way are
 * cancelled (their answers would reach the earlier test's pages, which act on the static session); old
 * preferences would read and write another test's file; the bus would still call the earlier tests'
 * pages, which are never destroyed.
 */
@Implements(Application.class)
public class ShadowAppStatics extends ShadowApplication {

    @Implementation
    protected void onCreate() {
        RequestQueue queue = ReflectionHelpers.getStaticField(BaseVolleyApplication.class, "requestQueue");
        if (queue != null) {
            queue.cancelAll(request -> true);
            queue.stop();
            ReflectionHelpers.setStaticField(BaseVolleyApplication.class, "requestQueue", null);
        }
        ((List<?>) ReflectionHelpers.getField(EventBus.getDefault(), "subscribers")).clear();
        ReflectionHelpers.setStaticField(BasePreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(AppConfig2.class, "instance", null);
    }
}
