/*
 * Saves a list of CourseSection entries into video_part for one courseware id. For each section it
 * tries an update of outchapterID by (CwareID, PartID) and inserts a full row only when nothing
 * matched. A null list writes nothing.
 */
package com.obdera.chinaacc.pad.course.dao;

import android.content.ContentValues;

import com.obdera.chinaacc.pad.course.model.CourseSection;
import com.obdera.framework.database.DatabaseUtil;

import java.util.ArrayList;

public class VideoPartSaver {


    /**
     * 保存视频部分
     *
     * @param courseParts
     * @param videoId
     */
    public static void saveVideoParts(ArrayList<CourseSection> courseParts, String videoId) {
        if (courseParts != null) {

            for (CourseSection coursePart : courseParts) {
                // Changes the caller's objects too: after the call each section carries videoId as
                // its courseware id.
                coursePart.setCwareId(videoId);
                String sql = "CwareID= ? and PartID = ?";
                String[] args = {videoId, coursePart.getChapterId()};
                ContentValues cv = new ContentValues();
                cv.put("outchapterID", coursePart.getOutChapterId());
                // Insert the part only when no existing row was updated
                int rows = DatabaseUtil.getInstance().update("video_part", cv, sql, args);
                if (rows <= 0) {
                    // The same ContentValues, which already holds outchapterID, gets the key
                    // columns and the name added, so the inserted row has all four columns.
                    cv.put("CwareID", coursePart.getCwareId());
                    cv.put("PartID", coursePart.getChapterId());
                    cv.put("PartName", coursePart.getChapterName());
                    DatabaseUtil.getInstance().insert("video_part", null, cv);
                }
            }

        }

    }

}
