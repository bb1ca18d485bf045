package com.obdera.chinaacc.pad;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** getParent() of a page inside an ActivityGroup: the real mParent, which Robolectric's shadow does not return. */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {
    @Implementation
    @Override
    protected Activity getParent() {
        Activity p = super.getParent();
        return p != null ? p : ReflectionHelpers.<Activity>getField(realActivity, "mParent");
    }
}
