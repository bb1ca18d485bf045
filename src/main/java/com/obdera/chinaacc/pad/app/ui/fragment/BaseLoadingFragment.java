/*
 * Builds a full-size vertical container that stacks a loading indicator above an error panel, and
 * hides both at the start. Subclasses call onLoading and onFinish to show or hide the indicator,
 * and use getErrLayout to work with the error panel. Both fields are set only in onCreateView, so
 * the null checks make the toggles do nothing before the view exists.
 */
package com.obdera.chinaacc.pad.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obdera.chinaacc.pad.app.view.LoadErrLayout;
import com.obdera.chinaacc.pad.app.view.LoadingLayout;

/**
 * 应用程序Fragment基类
 */

public class BaseLoadingFragment extends Fragment {

    private LoadErrLayout errLayout;
    private LoadingLayout loadingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout contentLayout = new LinearLayout(getActivity());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        errLayout = new LoadErrLayout(getActivity());
        errLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        loadingLayout = new LoadingLayout(getActivity());
        loadingLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Both panels start hidden, so the fragment shows nothing until a subclass asks for the
        // indicator or the error panel.
        loadingLayout.hideLoading();
        errLayout.setLayoutVisible(false);


        contentLayout.addView(loadingLayout);
        contentLayout.addView(errLayout);

        return contentLayout;
    }

    public void onLoading() {
        if (loadingLayout != null) {
            loadingLayout.showLoading();
        }
    }

    public void onFinish() {
        if (loadingLayout != null) {
            loadingLayout.hideLoading();
        }
    }

    /**
     * Returns null if onCreateView has not run yet.
     */
    public LoadErrLayout getErrLayout() {
        return errLayout;
    }
}
