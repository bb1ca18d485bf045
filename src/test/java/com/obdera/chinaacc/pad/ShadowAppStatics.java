package com.obdera.chinaacc.pad;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.prefs.BasePreferences;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app keeps its Volley queue and its preferences in statics, made once for its one process. Under
 * Robolectric each test has its own Application and main looper, so each test's Application starts
 * without them: an old queue would post answers to a reset looper (and a later request with the same
 * address waits for them forever), old preferences would read and write another test's file.
 */
@Implements(Application.class)
public class ShadowAppStatics extends ShadowApplication {

    @Implementation
    protected void onCreate() {
        RequestQueue queue = ReflectionHelpers.getStaticField(BaseVolleyApplication.class, "requestQueue");
        if (queue != null) {
            queue.stop();
            ReflectionHelpers.setStaticField(BaseVolleyApplication.class, "requestQueue", null);
        }
        ReflectionHelpers.setStaticField(BasePreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(AppConfig2.class, "instance", null);
    }
}
