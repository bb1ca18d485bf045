/*
 * Holds one LinearLayout reference that serves as a view container.
 */
package com.obdera.chinaacc.pad.faqNew.view.holder;

import android.widget.LinearLayout;

public class LayoutHolder {

    /**
     * 视图容器
     */
    public LinearLayout layout;
}
