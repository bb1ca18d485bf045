/*
 * Holds one TextView reference that serves as a title view.
 */
package com.obdera.chinaacc.pad.faqNew.view.holder;

import android.widget.TextView;

public class TitleHolder {

    /**  textview */
    public TextView text;
}
