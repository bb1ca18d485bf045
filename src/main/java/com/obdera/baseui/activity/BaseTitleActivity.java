/*
 * Extends BaseFragmentActivity with activity-manager registration: the activity joins the
 * application's list when created and leaves it when destroyed. setTitle also writes to a custom
 * title view when one is set.
 */
package com.obdera.baseui.activity;

import android.os.Bundle;
import android.widget.TextView;

public abstract class BaseTitleActivity extends BaseFragmentActivity {
    /** 抬头对象 */
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication app = (BaseApplication) this.getApplication();
        // Registration comes after super.onCreate, so all of BaseFragmentActivity's init hooks
        // have run before the activity is in the manager.
        app.getActivityManager().addActivity(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The custom title view is only updated once titleView is set.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication app = (BaseApplication) this.getApplication();
        app.getActivityManager().removeActivity(this);
    }

}
