/*
 * Lists the user's paper score records in a pull-to-refresh XListView, paged 20 rows at a time
 * through one ExamRequest whose results arrive in onResult. setCacheMode picks the behaviour. When
 * it is true, the first page is requested on creation, and each resume merges extra scores from a
 * JSON cache in AppConfig2. When it is false, pulling is off and each resume reloads from
 * ExamDbReader, calling the RefreshCallback if nothing is found. isRefresh and isLoadMore record
 * what the pending request is for, so a result either replaces or extends records and the matching
 * spinner is stopped.
 */
package com.obdera.chinaacc.pad.exam.newexam.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obdera.baseui.widget.XListView;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.exam.newexam.adapter.RecordListAdapter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperRecord;
import com.obdera.chinaacc.pad.exam.newexam.db.ExamDbReader;
import com.obdera.chinaacc.pad.exam.newexam.api.ExamApiType;
import com.obdera.chinaacc.pad.exam.newexam.request.ExamRequest;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 试卷成绩列表Fragment
 */
public class PaperScoreListFragment<S> extends Fragment implements BuilderCallback<S> {
    private XListView listView;
    private RecordListAdapter adapter;
    private RefreshCallback listener;
    private BaseBuilder<S> request;

    /**
     * isRefresh makes the next append clear the list first, and appendRecords resets it.
     * isLoadMore marks a pending load-more footer, and finishLoading resets it.
     */
    private boolean isRefresh, isLoadMore;
    /**
     * Row window sent as "fromRow" and "toRow"; loadFirstPage resets it to 0 and 20, and each
     * loadMore shifts it by 20.
     */
    private int fromRow = 0, toRow = 20;
    private boolean isCacheMode;
    private ArrayList<PaperRecord> records = new ArrayList<PaperRecord>();
    private LinearLayout emptyLayout;

    public void setCacheMode(boolean fromLocal) {
        this.isCacheMode = fromLocal;
    }

    /**
     * Created without a Looper argument, so it runs on the thread that creates the fragment.
     * Messages 1337 and 1339 both append the list in msg.obj, 1336 shows the empty layout with a
     * toast, and 1338 calls requestPage.
     */
    private Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1337:
                appendRecords((ArrayList<PaperRecord>) msg.obj);
                break;
            case 1336:
                ToastUtil.showToast(getActivity(), "暂无数据");
                setListVisible(false);
                break;
            case 1338:
                requestPage();
                break;
            case 1339:
                appendRecords((ArrayList<PaperRecord>) msg.obj);
                break;
            }

        }

    };

    private void appendRecords(ArrayList<PaperRecord> records) {
        // The list is cleared only for the first result after a refresh; the flag is then turned
        // off, so later pages append.
        if (isRefresh) {
            isRefresh = false;
            this.records.clear();
        }
        // Records already present, as judged by equals, are not added a second time.
        addAllUnique(this.records, records);
        updateAdapter(this.records);
    }

    private void updateAdapter(ArrayList<PaperRecord> list) {
        // Pull-to-load becomes available once at least one full page of 20 is listed; this method
        // only turns it on.
        if (list.size() >= 20) {
            listView.setPullLoadEnable(true);
        }
        // Reusing the adapter with notifyDataSetChanged relies on the list being the same object
        // each call; in cache mode callers pass this.records, which appendRecords changes in
        // place.
        if (isCacheMode) {
            if (adapter == null) {
                adapter = new RecordListAdapter(list, getActivity(), isCacheMode);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            // In non-cache mode a new adapter is built every time, since loadFromLocal assigns a
            // new list object to records.
            adapter = new RecordListAdapter(list, getActivity(), isCacheMode);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isCacheMode) {
            loadFromServer();
        } else {
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(false);
        }
        setupListListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.exam_record_fragment, null);
        listView = (XListView) root.findViewById(R.id.xlv_lists);
        emptyLayout = (LinearLayout) root.findViewById(R.id.ll_static);
        // Kept off until updateAdapter sees a full page.
        listView.setPullLoadEnable(false);
        return root;
    }

    /**
     * 设置列表和提示布局的显示
     */
    private void setListVisible(boolean visible) {
        if (visible) {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setupListListener() {
        listView.setPullListener(new XListView.PullListener() {

            @Override
            public void onRefresh() {
                loadFirstPage();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    private void loadMore() {
        isLoadMore = true;
        // Example: the window 0–20 becomes 20–40, then 40–60 on the next load-more.
        fromRow = toRow;
        toRow += 20;
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            loadFromServer();
        } else {
            // Even without a network, requestPage still starts the request, using step order {1}.
            requestPage();
        }
    }

    /**
     * 刷新
     */
    public void refresh() {
        loadFirstPage();
    }

    private void loadFirstPage() {
        isRefresh = true;
        fromRow = 0;
        toRow = 20;
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            loadFromServer();
        } else {
            requestPage();
        }
    }

    /**
     * 异步获取数据
     */
    private void loadFromServer() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            // The header is started only when neither flag is set, which is the initial load from
            // onActivityCreated.
            if (!isRefresh && !isLoadMore) {
                listView.startRefresh();
            }
            // The shared request's params are overwritten before each start so it carries the
            // current window.
            request.getConfig().putParam("fromRow", "" + fromRow);
            request.getConfig().putParam("toRow", "" + toRow);
            request.start();
        } else {
            // With no network, spinners are stopped, requestPage is started anyway, and the user
            // is told to connect.
            finishLoading();
            requestPage();
            ToastUtil.showToast(getActivity(), "请连接网络");
        }
    }

    private void loadFromLocal() {
        // This replaces the records list object, which is why non-cache mode rebuilds its adapter.
        records = ExamDbReader.queryLocalPaperScores(getActivity(), UserSession.getUid(), UserSession
                .getSubjectId());
        if (records != null && records.size() > 0) {
            updateAdapter(records);
            setListVisible(true);
        } else {
            setListVisible(false);
            // With no local records, the host is notified; ExamRecordActivity reacts by refreshing
            // its other tab.
            if (listener != null) {
                listener.onRequested();
            }
        }
    }

    private void finishLoading() {
        // isRefresh is not cleared here; appendRecords clears it when the data is merged.
        if (isRefresh)
            listView.stopRefresh();
        if (isLoadMore) {
            listView.stopLoadMore();
            isLoadMore = false;
        }
    }

    private void requestPage() {
        request.getConfig().putParam("fromRow", "" + fromRow);
        request.getConfig().putParam("toRow", "" + toRow);
        request.setOrder(new int[] { 1 });
        request.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once and reused for every page; only the row params and the step order change
        // between starts.
        request = new ExamRequest<>(ExamApiType.GET_USER_PAPER_SCORE, this);
        if (UserSession.isSubjectSelected()) {
            request.getConfig().putParam("eduSubjectID", UserSession.getSubjectId());
        } else {
            request.getConfig().putParam("eduSubjectID", UserSession.getSubjectId());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void loadCachedScores(){
        String cache = AppConfig2.getInstance().getPaperScoreCache();
        boolean needReOrder = false;
        // 将已完成的线上考试成绩加到列表
        if (cache != null) {
            try {
                // A quick substring check before parsing. Text that is not valid JSON, or that
                // lacks "result", throws and is caught below.
                if (cache.contains("code")) {
                    JSONObject json = new JSONObject(cache);
                    // Only a cache whose "code" is 1 is merged.
                    if (json.getInt("code") == 1) {
                        JSONArray arr = json.getJSONArray("result");
                        final int len = arr.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject object = arr.getJSONObject(i);
                            String paperScoreId = object.getString("paperNewScoreID");
                            boolean exist = false;
                            if (records != null && records.size() > 0) {
                                for (PaperRecord r : records) {
                                    // Ids are compared as strings with the record's sync status
                                    // (the server's score id); an unsynced record has none.
                                    if (paperScoreId.equals(r.getSynStatus())) {
                                        exist = true;
                                        break;
                                    }
                                }
                            }

                            if (!exist) {
                                // Looks up the newest stored score for this user and score id; a
                                // null result adds nothing.
                                PaperRecord record = ExamDbReader.queryLatestPaperScore(
                                        UserSession.getUid(), paperScoreId);
                                if (record != null) {
                                    records.add(record);
                                    needReOrder = true;
                                }

                            }
                        }
                        // The cache is emptied after a successful pass so each entry is merged
                        // only once; if parsing throws first, the cache is left as it was.
                        AppConfig2.getInstance().setPaperScoreCache("");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Sorting happens only when at least one cached record was added.
        if (needReOrder) {
            Collections.sort(records, new Comparator() {

                @SuppressLint("SimpleDateFormat")
                @Override
                public int compare(Object lhs, Object rhs) {
                    PaperRecord t1 = (PaperRecord) lhs;
                    PaperRecord t2 = (PaperRecord) rhs;
                    // Newest first by day. Equal dates compare as equal, and unparsable dates
                    // sort last.
                    int flag = 0;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    long time1 = parseDay(sdf, t1.getCreateTime());
                    long time2 = parseDay(sdf, t2.getCreateTime());

                    if (time1 < time2) {
                        flag = 1;
                    }
                    if (time1 > time2) {
                        flag = -1;
                    }
                    return flag;
                }

            });
        }

        // adapter is still null before the first page arrives, so there is nothing to notify yet.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * 重新加载数据
     */
    @Override
    public void onResume() {
        super.onResume();
        // Cache mode merges cached scores into the current list, while the other mode reloads
        // everything from the local database.
        if (isCacheMode) {
            loadCachedScores();
        } else {
            loadFromLocal();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Parses from the start of the text with the yyyy-MM-dd pattern and returns milliseconds; text
     * the pattern cannot read gives Long.MIN_VALUE.
     */
    private static long parseDay(SimpleDateFormat sdf, String time) {
        try {
            return sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return Long.MIN_VALUE;
        }
    }

    /**
     * Membership is tested with contains, so equality follows PaperRecord.equals; if either list
     * is null, nothing happens.
     */
    private void addAllUnique(ArrayList<PaperRecord> records, ArrayList<PaperRecord> toAddRecords) {
        if (records != null && toAddRecords != null) {
            for (PaperRecord r : toAddRecords) {
                if (!records.contains(r)) {
                    records.add(r);
                }
            }
        }
    }

    @Override
    public void onResult(BuilderStep<S> result) {
        // Type 0 results are handled apart from the others: success merges the data, and failure
        // may restart the request.
        if (result.getType() == 0) {
            if (result.getFlag()) {
                // Stops the header that loadFromServer started for the initial load.
                if (!isRefresh && !isLoadMore) {
                    listView.stopRefresh();
                }
                finishLoading();
                appendRecords((ArrayList<PaperRecord>) result.getData());
            } else {
                // On failure the request is restarted with step order {1}, the same order
                // requestPage uses; a failed load-more is not restarted.
                if (!isLoadMore) {
                    request.setOrder(new int[] { 1 });
                    request.start();
                }
            }
        } else {
            // Results of any other type always stop the spinners, then either merge the data or
            // show the empty layout.
            if (!isRefresh && !isLoadMore) {
                listView.stopRefresh();
            }
            finishLoading();
            if (result.getFlag()) {
                appendRecords((ArrayList<PaperRecord>) result.getData());
            } else {
                setListVisible(false);
                ToastUtil.showToast(getActivity(), "暂无数据");
            }
        }
    }

    /**
     * Lets the host react when a non-cache list finds no local records.
     */
    public interface RefreshCallback {
        public void onRequested();
    }

    public void setListener(RefreshCallback listener) {
        this.listener = listener;
    }

}
