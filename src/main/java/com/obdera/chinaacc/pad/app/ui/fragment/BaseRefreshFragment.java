/*
 * Adds one abstract hook, refesh, to the loading base, and each concrete subclass must implement
 * it.
 */
package com.obdera.chinaacc.pad.app.ui.fragment;

public abstract class BaseRefreshFragment extends BaseLoadingFragment {

    protected abstract void refesh();
}
