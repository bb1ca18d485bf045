package com.obdera.chinaacc.pad.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Settings' own screens: the storage path picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettingsTest {

    @Test
    public void pathPickerSetsImportPath() {
        File root = Environment.getExternalStorageDirectory();
        assertTrue(new File(root, "courses/2026").mkdirs());
        PathActivity path = Robolectric.buildActivity(PathActivity.class,
                new Intent().putExtra("viewWidth", 600)).setup().get();
        ListView folders = (ListView) path.findViewById(R.id.folderListView);
        assertEquals(root.getPath(), folders.getAdapter().getItem(0));

        // 进入根目录，列出其中的文件夹
        shadowOf(folders).performItemClick(0);
        assertEquals(root.getPath(), ((TextView) path.findViewById(R.id.pathTextView)).getText().toString());
        int courses = -1;
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            if ("courses".equals(folders.getAdapter().getItem(i))) {
                courses = i;
            }
        }
        assertTrue(courses >= 0);
        folders.getAdapter().getView(courses, null, folders).findViewById(R.id.path_folder_select).performClick();
        assertEquals(root.getPath() + "/courses", AppConfig2.getInstance().getImportPath(""));
        assertTrue(path.isFinishing());
    }
}
