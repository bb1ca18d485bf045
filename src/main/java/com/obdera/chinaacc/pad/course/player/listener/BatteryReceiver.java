/*
 * Updates a battery icon and percentage label from battery-change broadcasts: level and scale
 * extras give a percentage, and for any of the four known status values the icon is picked by
 * range and the text set; other statuses leave both views unchanged.
 */
package com.obdera.chinaacc.pad.course.player.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;

/**
 * 电池电量显示
 */
public class BatteryReceiver extends BroadcastReceiver {

    /**
     * Views owned by the caller; this receiver only sets the icon background and the label text.
     */
    private ImageView icon;
    private TextView levelText;

    public BatteryReceiver(ImageView icon, TextView levelText) {
        this.icon = icon;
        this.levelText = levelText;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Stays -1 when level or scale is missing; scale must be positive to avoid dividing by
        // zero. Example: level 45, scale 50 gives 4500 / 50 = 90.
        int percentage = -1;
        if (level >= 0 && scale > 0) {
            percentage = (level * 100) / scale;
        }
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
            case BatteryManager.BATTERY_STATUS_FULL:
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                // Ranges are upper-inclusive, and the 70 and 80 images cover 61 to 75 and 76 to
                // 85. A percentage of 0 or -1 matches no branch, so the previous icon stays while
                // the label still shows the number.
                if (percentage > 0 && percentage <= 10) {
                    icon.setBackgroundResource(R.drawable.icon_electricity10);
                } else if (10 < percentage && percentage <= 20) {
                    icon.setBackgroundResource(R.drawable.icon_electricity20);
                } else if (20 < percentage && percentage <= 30) {
                    icon.setBackgroundResource(R.drawable.icon_electricity30);
                } else if (30 < percentage && percentage <= 40) {
                    icon.setBackgroundResource(R.drawable.icon_electricity40);
                } else if (40 < percentage && percentage <= 50) {
                    icon.setBackgroundResource(R.drawable.icon_electricity50);
                } else if (50 < percentage && percentage <= 60) {
                    icon.setBackgroundResource(R.drawable.icon_electricity60);
                } else if (60 < percentage && percentage <= 75) {
                    icon.setBackgroundResource(R.drawable.icon_electricity70);
                } else if (75 < percentage && percentage <= 85) {
                    icon.setBackgroundResource(R.drawable.icon_electricity80);
                } else if (85 < percentage && percentage <= 99) {
                    icon.setBackgroundResource(R.drawable.icon_electricity90);
                } else if (percentage == 100) {
                    icon.setBackgroundResource(R.drawable.icon_electricity100);
                }
                levelText.setText(percentage + "%");
                break;
        }
    }

}
