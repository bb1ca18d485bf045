/*
 * Shows the storage path settings and opens PathActivity to pick a new path, passing it a width
 * for its window. The path text is refreshed on every resume, and again when the picker returns
 * result code 1. The host must be a SettingMainActivity, because onCreate casts it.
 */
package com.obdera.chinaacc.pad.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.chinaacc.pad.app.holder.PathSettingView;
import com.obdera.chinaacc.pad.app.ui.PathActivity;
import com.obdera.chinaacc.pad.app.ui.SettingMainActivity;
import com.obdera.framework.util.DensityUtil;
import com.obdera.framework.util.StorageUtil;
import com.obdera.framework.util.ToastUtil;

public class StoragePathFragment extends Fragment {
    private Context context;

    PathSettingView pathSettingView;
    private int viewWidth;
    private SettingMainActivity settingActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingActivity = (SettingMainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=inflater.getContext();

        Display display = getActivity().getWindow().getWindowManager()
                .getDefaultDisplay();
        if(SettingMainActivity.detailWidth !=0) {
            viewWidth= SettingMainActivity.detailWidth + DensityUtil.dpToPx(3);
        } else {
            viewWidth = display.getWidth();
        }

        // The width passed to PathActivity is the host's detail width plus 3 dp.
        viewWidth=settingActivity.getDetailWidth() + DensityUtil.dpToPx(3);

        pathSettingView=new PathSettingView(inflater.getContext());
        pathSettingView.initViews();
        pathSettingView.initListeners();
        pathSettingView.setOnPathClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPathPicker();
            }
        });

        return pathSettingView.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the view, the free-space figure and the path each time the fragment resumes,
        // so changes made elsewhere show up.
        pathSettingView.refresh();
        pathSettingView.updateSpace();
        pathSettingView.showPath();
    }

    private void openPathPicker() {
        // Without an available SD card, only a toast appears and the picker does not open.
        if (!StorageUtil.isSdCardAvailable()) {
            ToastUtil.show(context,
                    "SD卡不可用！");
        } else {
            Intent intent = new Intent(context,
                    PathActivity.class);
            intent.putExtra("viewWidth", viewWidth);
            // Request code 1. onActivityResult does not check it.
            startActivityForResult(intent, 1);


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode. Any result of 1 redraws the path, and all other
        // codes are ignored.
        switch (resultCode) {
            case 1:
                pathSettingView.showPath();
                break;
            default:
                break;
        }
    }
}
