/*
 * Downloads the paper list of one exam center with Volley, then on its own thread parses the JSON,
 * replaces the center's stored papers and reports to a Handler. A non-empty result is posted as
 * what 2 with the papers in obj, and anything else as what -2. Both messages carry the center ID
 * in a Bundle under centerID, so the receiver can tell which center finished. parsePaperList does
 * its deletes and saves inside one DatabaseUtil transaction and also makes sure each paper has a
 * done-times record for this center.
 */
package com.obdera.chinaacc.pad.exam.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.chinaacc.pad.exam.db.CenterPaperStore;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamPaper;
import com.obdera.chinaacc.pad.exam.newexam.db.ExamDbReader;
import com.obdera.framework.database.DatabaseUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaperListLoader extends Request {

    private Context context;
    private Handler handler;
    /**
     * Echoed back in every Handler message and used as the storage key for papers; parsePaperList
     * also parses it as an int.
     */
    private String centerId;

    /**
     * Method 0 is Volley's GET, and no error listener is passed to the superclass.
     */
    protected PaperListLoader(String url, Context context, Handler handler, String centerId) {
        super(0, url, null);
        this.context = context;
        this.handler = handler;
        this.centerId = centerId;
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decoded on the network thread with the charset from the response headers, which
            // Volley defaults to ISO-8859-1 when none is given, so the worker receives a finished
            // String.
            final String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            new Thread() {
                @Override
                public void run() {
                    ArrayList<ExamPaper> papers = parsePaperList(json, context, centerId);
                    // A null list (a code other than "1") and an empty one (code "1" with no
                    // entries) both lead to -2.
                    if (papers != null && !papers.isEmpty()) {
                        Message msg = new Message();
                        msg.what = 2;
                        Bundle bundle = new Bundle();
                        bundle.putString("centerID", centerId);
                        msg.setData(bundle);
                        msg.obj = papers;
                        handler.sendMessage(msg);
                    }else {
                        Message msg = new Message();
                        msg.what = -2;
                        Bundle bundle = new Bundle();
                        bundle.putString("centerID", centerId);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                }

            }.start();


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns before the worker finishes, so this value cannot reflect the parse.
        return Response.success(
                false, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Empty hook that receives the Boolean, which is false for every response; an override can act
     * when Volley delivers it.
     */
    protected void deliverResult(Boolean result) {
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void deliverResponse(Object response) { deliverResult((Boolean) response);}

    public static ArrayList<ExamPaper> parsePaperList(String content, Context context,
                                                      String centerID) {
        // The transaction is opened before the try, so the finally ends it even when the JSON is
        // malformed.
        final DatabaseUtil store = DatabaseUtil.getInstance();
        store.beginTransaction();

        ArrayList<ExamPaper> paperList = null;
        try {
            JSONObject object = new JSONObject(content);
            if ("1".equals(object.optString("code"))) {
                // With code "1" the caller gets a list; if the array is missing or empty it stays
                // empty and the stored papers for the center are kept.
                paperList = new ArrayList<ExamPaper>();
                JSONArray array = object.optJSONArray("centerPaperList");
                if (array != null && array.length() > 0) {
                    // Old papers of this center are deleted only when replacements are present.
                    CenterPaperStore.deletePapers(DatabaseUtil.getInstance(), centerID);
                    for (int i = 0; i < array.length(); i++) {
                        ExamPaper paper = new ExamPaper();
                        JSONObject jsonObject = array.getJSONObject(i);
                        // optInt returns 0 for a missing field or one that cannot be read as a
                        // number, so a paper without paperID is stored with ID 0.
                        paper.setPaperId(jsonObject.optInt("paperID"));
                        paper.setPaperCatId(jsonObject.optString("paperCatID"));
                        paper.setPaperYear(jsonObject.optInt("paperYear"));
                        paper.setPaperName(jsonObject.optString("paperName"));
                        paper.setTotalScore(jsonObject.optString("totalScore"));
                        paper.setCreateTime(jsonObject.optString("createTime"));
                        paper.setCourseId(jsonObject.optInt("courseID"));
                        paper.setChapter(jsonObject.optString("chapter"));
                        paper.setSuitNum(jsonObject.optString("suitNum"));
                        paper.setStatus(jsonObject.optString("status"));
                        paper.setCreator(jsonObject.optString("creator"));
                        paper.setChapterId(jsonObject.optInt("chapterID"));
                        paper.setPaperViewId(jsonObject.optString("paperViewID"));
                        paper.setPaperViewName(jsonObject.optString("paperViewName"));
                        paper.setPaperOpenStatus(jsonObject.optString("paperOpenStatus"));
                        paper.setSequence(jsonObject.optInt("sequence"));
                        paper.setQuesNum(jsonObject.optInt("quesNum"));
                        paper.setContestTimes(jsonObject.optInt("contestTimes"));
                        CenterPaperStore.savePaper(DatabaseUtil.getInstance(), paper,
                                centerID);
                        try {
                            // Checking first keeps repeated updates from adding duplicate
                            // done-times records. Integer.parseInt throws for a non-numeric
                            // centerID, and the inner catch absorbs that and any database error,
                            // so the paper is still added to the list.
                            if (!ExamDbReader.hasDoneTimesRecord(paper.getPaperId(), Integer.parseInt(centerID))) {
                                ExamDbReader.insertDoneTimes(paper.getPaperId(), Integer.parseInt(centerID));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        paperList.add(paper);
                    }
                }
            } else {
                // Any code other than "1" returns null and leaves the stored papers untouched.
                paperList = null;
            }
        } catch (Exception e) {
            // An exception after the list exists returns the papers added so far rather than null.
            e.printStackTrace();
        } finally {
            store.setTransactionSuccessful();
            store.endTransaction();
        }
        return paperList;
    }
}
