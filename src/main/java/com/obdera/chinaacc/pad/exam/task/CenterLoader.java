/*
 * Fetches an exam center list over HTTP with Volley, then on a separate thread parses it, replaces
 * the signed-in user's stored centers for the current course, and reports the outcome to a
 * Handler. parseNetworkResponse hands the raw body to parseCenterXml. It posts what 1 with the
 * list, or -1 when the result is null or empty. The Volley response itself always carries false,
 * so callers learn the real outcome only through the Handler. parseCenterJson does the same
 * replace-and-save for a JSON body that has a code and a centerList array, and both parsers wrap
 * the delete of old centers and every save in one DatabaseUtil transaction.
 */
package com.obdera.chinaacc.pad.exam.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.exam.db.CenterPaperStore;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamCenter;
import com.obdera.framework.database.DatabaseUtil;
import com.obdera.framework.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class CenterLoader extends Request {

    /**
     * Receives the outcome messages from the worker thread; they are handled on whichever thread
     * owns this Handler's Looper.
     */
    private Handler handler;
    private Context context;

    /**
     * Method 0 is Volley's GET, and no error listener is passed to the superclass.
     */
    protected CenterLoader(String url, Context context, Handler handler) {
        super(0, url, null);
        this.handler = handler;
        this.context = context;
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is already fully in memory, so wrapping it costs no I/O and the stream can
            // still be read on the worker thread after this method has returned.
            final InputStream inputStream = new ByteArrayInputStream(response.data);

            // Parsing and the database writes run off Volley's network thread; this method returns
            // at once without waiting for them.
            new Thread() {
                public void run() {
                    ArrayList<ExamCenter> centerList = parseCenterXml(context, inputStream);
                    // A null list means parsing threw, and an empty one means the document had no
                    // Center element; both are reported as what -1.
                    if (centerList == null || centerList.isEmpty()) {
                        handler.sendEmptyMessage(-1);
                    } else {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = centerList;
                        handler.sendMessage(msg);
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is false whatever the parse does, because the parse has not finished when
        // this returns; cache headers from the response still apply.
        return Response.success(false, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Empty hook; an override receives the Boolean from parseNetworkResponse, which is false for
     * every response here.
     */
    protected void deliverResult(Boolean result) {
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void deliverResponse(Object response) {
        // The cast holds for this class because parseNetworkResponse only ever produces a Boolean.
        deliverResult((Boolean) response);
    }

    /**
     * Replaces the user's stored centers with those in the XML inside one transaction. Returns
     * null when parsing fails.
     */
    public static ArrayList<ExamCenter> parseCenterXml(Context context, InputStream content) {
        // Both IDs are read once here and stamped on every center from this document.
        String userID = UserSession.getUid();
        String ucode = UserSession.getCourseId();
        XmlPullParser parser = Xml.newPullParser();
        // Reused across elements: each field tag fills the center most recently opened, and a
        // field tag that comes before any Center element throws on null, which turns the whole
        // result into null.
        ExamCenter center = null;
        ArrayList<ExamCenter> centerList = null;
        try {
            final DatabaseUtil store = DatabaseUtil
                    .getInstance();
            // Delete and inserts share this transaction; it is always ended, and rolled back if an
            // exception occurs.
            store.beginTransaction();//// 异步更新中心，事务处理
            try {

            parser.setInput(content, "UTF-8");

            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        // The pull parser reports START_DOCUMENT first, so the list exists and the
                        // old centers are deleted before any element is handled; a document with
                        // no Center elements still clears the stored ones and returns an empty
                        // list.
                        centerList = new ArrayList<ExamCenter>();

                        CenterPaperStore.deleteCenter(ucode, userID);

                        break;
                    case XmlPullParser.START_TAG:
                        // Tag names compare case-insensitively, so center and CENTER both open a
                        // new center; unrecognised tags are ignored.
                        if (parser.getName().equalsIgnoreCase("Center")) {
                            center = new ExamCenter();
                        } else if (parser.getName().equalsIgnoreCase(
                                "siteCourseID")) {
                            // nextText reads the element's text and moves past its end tag, so the
                            // END_TAG case never sees these field tags.
                            center.setSiteCourseId(parser.nextText());
                        } else if (parser.getName().equalsIgnoreCase("centerID")) {
                            center.setCenterId(parser.nextText());
                        } else if (parser.getName().equalsIgnoreCase(
                                "centerName")) {
                            center.setCenterName(parser.nextText());
                        } else if (parser.getName().equalsIgnoreCase(
                                "centerYear")) {
                            center.setCenterYear(parser.nextText());
                        } else if (parser.getName().equalsIgnoreCase(
                                "centerType")) {
                            center.setCenterType(parser.nextText());
                        } else if (parser.getName().equalsIgnoreCase(
                                "openStatus")) {
                            center.setOpenStatus(parser.nextText());
                        } else if (parser.getName().equalsIgnoreCase("sequence")) {
                            center.setSequence(parser.nextText());
                        } else if (parser.getName().equalsIgnoreCase(
                                "centerParam")) {
                            center.setCenterParam(parser.nextText());
                        } else if (parser.getName().equalsIgnoreCase("creator")) {
                            center.setCreator(parser.nextText());
                        } else if (parser.getName().equalsIgnoreCase(
                                "createTime")) {
                            center.setCreateTime(parser.nextText());
                        } else if (parser.getName().equalsIgnoreCase(
                                "description")) {
                            center.setDescription(parser.nextText());
                        } else if (parser.getName().equalsIgnoreCase(
                                "provideUser")) {
                            center.setProvideUser(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Only the closing Center tag commits a center: it receives the user and
                        // course IDs, joins the list and is saved inside the open transaction.
                        if (parser.getName().equalsIgnoreCase("Center")) {
                            center.setUserId(userID);
                            center.setCourseId(ucode);
                            centerList.add(center);
                            CenterPaperStore.saveCenter(center);

                        }
                        break;
                }

                event = parser.next();
            }
            // Reached only when the whole document parsed without an exception.
            store.setTransactionSuccessful();
            } finally {
                store.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, whether in the XML, on a null center or in the database, yields null
            // rather than a partial list.
            centerList = null;
        }
        return centerList;
    }

    /**
     * Reads a body such as {"code":"1","centerList":[...]}. When code is "1" and the array is
     * non-empty, it replaces the user's stored centers for the current course with those entries
     * and returns them. An empty stream, any other code, a missing or empty array, or an exception
     * returns null instead.
     */
    public static ArrayList<ExamCenter> parseCenterJson(Context context,
                                                        InputStream content) {
        ArrayList<ExamCenter> centerList = null;
        try {
            String siteCourseID;
            String centerID;
            String excSiteCourseID;
            String centerName;
            String centerYear;
            String centerType;
            String openStatus;
            String sequence;
            String centerParam;
            String creator;
            String createTime;
            String description;
            String provideUser;
            StringBuilder temp = new StringBuilder();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] tempChar = new byte[1024];
            int len = 0;
            while ((len = content.read(tempChar)) != -1) {
                // Bytes are collected first and decoded together with the default charset, so a
                // multi-byte character split across two chunks stays intact.
                bytes.write(tempChar, 0, len);
            }
            temp.append(bytes.toString());
            // An empty body skips all parsing and database work and returns null.
            if (!StringUtil.isEmpty(temp.toString())) {
                final DatabaseUtil store = DatabaseUtil
                        .getInstance();
                JSONObject object = new JSONObject(temp.toString());
                // optString gives an empty string for a missing code and converts a number to
                // text, so both "1" and the number 1 pass here.
                if ("1".equals(object.optString("code"))) {
                    JSONArray jsonArray = object.optJSONArray("centerList");
                    // A missing or empty array leaves centerList null, so nothing is deleted and
                    // the stored centers stay as they were.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        centerList = new ArrayList<ExamCenter>();
                        ExamCenter center;
                        JSONObject jsonObj;
                        // The delete and all saves share one transaction; setTransactionSuccessful
                        // is reached only after every entry is saved, and the finally ends the
                        // transaction in every case.
                        store.beginTransaction();//// 异步更新中心，事务处理
                        try {
                        CenterPaperStore.deleteCenter(UserSession.getCourseId(),
                                UserSession.getUid());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            center = new ExamCenter();
                            // optJSONObject returns null for an entry that is not an object, and
                            // the next line then throws, so the whole call returns null; missing
                            // keys come back from optString as empty strings.
                            jsonObj = jsonArray.optJSONObject(i);
                            createTime = jsonObj.optString("createTime");
                            centerName = jsonObj.optString("centerName");
                            centerYear = jsonObj.optString("CenterYear");
                            excSiteCourseID = jsonObj
                                    .optString("excSiteCourseID");
                            creator = jsonObj.optString("creator");
                            siteCourseID = jsonObj.optString("siteCourseID");
                            centerParam = jsonObj.optString("centerParam");
                            description = jsonObj.optString("description");
                            sequence = jsonObj.optString("sequence");
                            provideUser = jsonObj.optString("provideUser");
                            // optString returns the text "null" for a JSON null, so this maps it
                            // to an empty string; no other field is treated this way.
                            if (provideUser == null
                                    || "null".equals(provideUser)) {
                                provideUser = "";
                            }
                            openStatus = jsonObj.optString("openStatus");
                            centerID = jsonObj.optString("centerID");
                            centerType = jsonObj.optString("centerType");
                            center.setCreateTime(createTime);
                            center.setCenterName(centerName);
                            center.setCenterYear(centerYear);
                            center.setExcSiteCourseId(excSiteCourseID);
                            center.setCreator(creator);
                            center.setSiteCourseId(siteCourseID);
                            center.setCenterParam(centerParam);
                            center.setDescription(description);
                            center.setSequence(sequence);
                            center.setProvideUser(provideUser);
                            center.setOpenStatus(openStatus);
                            center.setCenterId(centerID);
                            center.setCenterType(centerType);
                            // Unlike parseCenterXml, the session IDs are read again for each
                            // entry.
                            center.setUserId(UserSession.getUid());
                            center.setCourseId(UserSession.getCourseId());
                            centerList.add(center);
                            CenterPaperStore.saveCenter(center);
                        }
                        store.setTransactionSuccessful();
                        } finally {
                            store.endTransaction();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A partly built list is discarded, so callers see either every saved center or none.
            centerList = null;
        }
        return centerList;
    }

}
