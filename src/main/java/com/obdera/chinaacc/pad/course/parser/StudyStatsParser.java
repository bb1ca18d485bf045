/*
 * Builds one StudyStatistics from a study-summary response, converting the weekly and total study
 * times through minutesToHours into hours with two decimals. A list holding exactly that one
 * object is returned even when the JSON is empty or bad.
 */
package com.obdera.chinaacc.pad.course.parser;

import com.obdera.chinaacc.pad.app.entity.StudyStatistics;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.provider.volley.BaseParser;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的学习统计
 *
 */
public class StudyStatsParser extends BaseParser<StudyStatistics> {
    @Override
    public List<StudyStatistics> parse(BuilderStep<StudyStatistics> arg0, String json) {
        List<StudyStatistics> list = new ArrayList<StudyStatistics>();
        StudyStatistics studyStatistics = new StudyStatistics();
        try {
            JSONObject jobj = new JSONObject(json);
            // On success all fields are filled; otherwise only leftDays is. Integer.valueOf throws
            // on empty or non-numeric time text, which leaves the fields set before it in place.
            if (jobj.has("code") && "1".equals(jobj.getString("code"))) {
                studyStatistics.leftDays = jobj.optString("leftDaysOfSubjectExam", "");
                studyStatistics.weekQuesCount = jobj.optString("userWeekQuesCount", "");
                String weekStudyTime = jobj.optString("userStudyTimeLastWeek", "0").trim();
                int score = jobj.optInt("score", 0);
                studyStatistics.score = score + "";
                studyStatistics.resultRemark = jobj.optString("userStudyResultRemark");
                studyStatistics.weekStudyMinutes = minutesToHours(Integer.valueOf(weekStudyTime)) + "";
                String totalTime = jobj.optString("userStudyTimeTotal");
                studyStatistics.totalStudyMinutes = minutesToHours(Integer.valueOf(totalTime)) + "";
            } else {
                studyStatistics.leftDays = jobj.optString("leftDaysOfSubjectExam", "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        list.add(studyStatistics);
        return list;
    }

    /**
     * 保留两位小数点
     */
    private double minutesToHours(int minute) {
        int coefficient = Integer.valueOf(minute);
        // Divides by 60, since the 100s cancel, then rounds by formatting to two decimals and
        // parsing back. For example, 100 minutes gives 1.666…, then "1.67", then 1.67; 90 minutes
        // gives 1.5.
        double hour = coefficient * 100.0 / 60.0 / 100.0;
        DecimalFormat df = new DecimalFormat("0.00");
        return Double.parseDouble(df.format(hour));
    }
}
