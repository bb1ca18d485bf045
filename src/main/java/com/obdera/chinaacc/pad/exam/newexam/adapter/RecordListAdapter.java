/*
 * Lists exam paper records in rows grouped by date that expand to show progress details. Tapping a
 * row fills its detail area and toggles it. In review mode four lines come from the local score
 * table or, failing that, from a network request whose result returns through the handler;
 * otherwise two lines come from a serialized progress file on external storage. expandLayout,
 * operationLayout, arrowView and progressBar are shared fields, so each path first points them at
 * the row being handled before toggleExpand or the progress bar is touched. Loaded records are
 * kept in recordMap, which the operation button reads to open DoQuestionNewActivity for review;
 * outside review mode the button reopens the paper to continue answering.
 */
package com.obdera.chinaacc.pad.exam.newexam.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamCenter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamPaper;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamProgress;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamRecord;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperRecord;
import com.obdera.chinaacc.pad.exam.newexam.db.ExamDbReader;
import com.obdera.chinaacc.pad.exam.newexam.db.QuestionDao;
import com.obdera.chinaacc.pad.exam.newexam.ui.DoQuestionNewActivity;
import com.obdera.chinaacc.pad.exam.newexam.util.ApiUtil;
import com.obdera.chinaacc.pad.exam.widget.TimeFormatUtils;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StorageUtil;
import com.obdera.framework.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测评记录列表
 */
public class RecordListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is held directly. Expansion state is stored on each PaperRecord, so it
     * survives row recycling.
     */
    private ArrayList<PaperRecord> items;
    /**
     * From here to arrowView the fields describe only the row last clicked or last answered by the
     * network, not every row. toggleExpand and the handler act on whichever row these fields hold.
     */
    private LinearLayout expandLayout;
    private ApiUtil helper;
    private ProgressBar progressBar;
    private RelativeLayout operationLayout;
    private ImageView arrowView;
    private PaperRecord lastScoreInfo;
    /**
     * 是否发布了查看成绩
     */
    private boolean reviewMode;
    /**
     * 各个试卷的试卷记录
     */
    private HashMap<String, ExamRecord> recordMap;
    /**
     * 测评结果
     */
    private Handler handler = new Handler() {
        // Runs on the looper of the thread that created the handler. Message 1101 carries a
        // fetched record and 1102 a failed request. In both, msg.obj is the requesting row's
        // detail layout, and useRow re-points the shared views at that row. For 1101 the record is
        // then filled and the row toggled when arg1 is 1; in both cases the row's progress bar is
        // hidden.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1101: {
                    Bundle bundle = msg.getData();
                    ExamRecord recordEntity = (ExamRecord) bundle.getSerializable("recordEntity");
                    PaperRecord scoreInfo = (PaperRecord) bundle.getSerializable("scoreInfo");
                    useRow((LinearLayout) msg.obj);
                    fillRecordViews(expandLayout, recordEntity);
                    if (msg.arg1 == 1) {
                        toggleExpand(scoreInfo);
                    }
                    progressBar.setVisibility(View.GONE);
                    break;
                }
                case 1102: {
                    useRow((LinearLayout) msg.obj);
                    progressBar.setVisibility(View.GONE);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 网络结果回到发出请求的那一行：展开区、操作区、箭头和进度条取该行的
     */
    private void useRow(LinearLayout rowExpandLayout) {
        // The detail layout's parent must be a view whose subtree holds rl_op, the arrow and the
        // progress bar; otherwise these lookups return null.
        View row = (View) rowExpandLayout.getParent();
        expandLayout = rowExpandLayout;
        operationLayout = (RelativeLayout) row.findViewById(R.id.rl_op);
        arrowView = (ImageView) row.findViewById(R.id.iv_plus_or_del);
        progressBar = (ProgressBar) row.findViewById(R.id.progress_bar);
    }

    public RecordListAdapter(ArrayList<PaperRecord> items, Context context,boolean reviewMode) {
        this.items = items;
        this.context = context;
        this.reviewMode=reviewMode;
        helper = new ApiUtil(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final View rowView;
        final PaperRecord record;
        // A recycled row keeps its ViewHolder in the tag and may still hold detail lines added for
        // an earlier record.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
            rowView = convertView;
        } else {
            rowView = View.inflate(context, R.layout.exam_record__new_item, null);
            holder = new ViewHolder();
            holder.tvDate = (TextView) rowView.findViewById(R.id.tv_date);
            holder.llDate = (LinearLayout) rowView.findViewById(R.id.ll_date);
            holder.tvCenterName = (TextView) rowView.findViewById(R.id.tv_center_name);
            holder.tvUnComplete = (TextView) rowView.findViewById(R.id.tv_un_complete);
            holder.tvPaperName = (TextView) rowView.findViewById(R.id.tv_paper_name);
            holder.tvOp = (TextView) rowView.findViewById(R.id.tv_op);
            holder.llContentRoot = (LinearLayout) rowView.findViewById(R.id.ll_content_root);
            holder.rlOp = (RelativeLayout) rowView.findViewById(R.id.rl_op);
            holder.ivPlusOrDel = (ImageView) rowView.findViewById(R.id.iv_plus_or_del);
            rowView.setTag(holder);
        }
        ViewHolder finalHolder = holder;
        record = items.get(position);
        // Expansion is read from the record, so a recycled row is drawn open or closed according
        // to its own item. Passing needCheckCache false means content is only filled, with no
        // toggle.
        if (record.isExpanded()) {
            // 展开
            if (finalHolder.llContentRoot.getChildCount() == 0) {
                //需要初始化view
                setupExpandView(finalHolder.tvOp, record,
                        finalHolder.llContentRoot, finalHolder.rlOp,false);
            } else {
                // 填写record内容
                loadRecord(record, false, finalHolder.llContentRoot);
            }
            holder.ivPlusOrDel.setImageResource(R.drawable.list_btn_close);
            holder.llContentRoot.setVisibility(View.VISIBLE);
            holder.rlOp.setVisibility(View.VISIBLE);
        } else {
            holder.ivPlusOrDel.setImageResource(R.drawable.list_btn_open);
            holder.llContentRoot.setVisibility(View.GONE);
            holder.rlOp.setVisibility(View.GONE);
        }
        holder.tvDate.setText(record.getCreateTime());
        holder.tvCenterName.setText(record.getCenterName());
        holder.tvPaperName.setText(record.getPaperName());

        // Rows that share a create time form one group under a single date header. With times A,
        // A, B the header shows on rows 0 and 2 only.
        if (position == 0) {
            // 第0项显示时间
            holder.llDate.setVisibility(View.VISIBLE);
        } else {
            // 其余的和前一个item的时间比较，不同才显示时间。
            String currentDate = record.getCreateTime();
            String lastDate = items.get(position - 1).getCreateTime();
            if (lastDate.equals(currentDate)) {
                holder.llDate.setVisibility(View.GONE);
            } else {
                holder.llDate.setVisibility(View.VISIBLE);
            }
        }

        if(reviewMode){
            holder.tvUnComplete.setVisibility(View.GONE);
        }else{
            holder.tvUnComplete.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind so that it captures this position's record and row.
        rowView.findViewById(R.id.rl_click_area).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After requestPaperParts is fired, the click re-points the shared fields at this
                // row. needCheckCache true then makes the loaders toggle the row once its data is
                // in. The progress bar is searched for only inside the clicked area.
                helper.requestPaperParts(record.getPaperId());
                TextView unCompleteText = (TextView) rowView.findViewById(R.id.tv_op);
                expandLayout = (LinearLayout) rowView.findViewById(R.id.ll_content_root);
                operationLayout = (RelativeLayout) rowView.findViewById(R.id.rl_op);
                progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
                arrowView = (ImageView) rowView.findViewById(R.id.iv_plus_or_del);
                setupExpandView(unCompleteText, record, expandLayout,
                        operationLayout,true);
            }
        });

        return rowView;
    }

    /**
     * 初始化展开view
     */
    private void setupExpandView(TextView unCompleteText, final PaperRecord record,
                                 LinearLayout expandLayout, RelativeLayout operationLayout, boolean needCheckCache) {

        // Review mode needs four detail lines, in the order fillRecordViews indexes them: counts,
        // correct rate, time and score.
        if(reviewMode){
            unCompleteText.setText("查看详情");
            View v_up = View.inflate(context, R.layout.exam_record_view, null);
            // The first line hides its v_up view and the last line hides its v_down view.
            v_up.findViewById(R.id.v_up).setVisibility(View.INVISIBLE);
            View v_normal1 = View.inflate(context, R.layout.exam_record_view, null);
            View v_normal2 = View.inflate(context, R.layout.exam_record_view, null);
            View v_down = View.inflate(context, R.layout.exam_record_view, null);
            v_down.findViewById(R.id.v_down).setVisibility(View.INVISIBLE);

            // Lines are added only when fewer than four exist, so repeated clicks on the same row
            // do not stack duplicates.
            if (expandLayout.getChildCount() < 4) {
                expandLayout.addView(v_up);
                expandLayout.addView(v_normal1);
                expandLayout.addView(v_normal2);
                expandLayout.addView(v_down);
            }

            // 从本地或网络获取数据填写record内容
            loadRecord(record, needCheckCache, expandLayout);
        }else{

            unCompleteText.setText("继续做题");
            View v_up = View.inflate(context, R.layout.exam_record_view, null);
            View v_down = View.inflate(context, R.layout.exam_record_view, null);
            v_up.findViewById(R.id.v_up).setVisibility(View.INVISIBLE);
            v_down.findViewById(R.id.v_down).setVisibility(View.INVISIBLE);
            // The same guard with two lines, progress and time, at indexes 0 and 1.
            if (expandLayout.getChildCount() < 2) {
                expandLayout.addView(v_up);
                expandLayout.addView(v_down);
            }
            fillRecordFromCache(record, needCheckCache,expandLayout);

        }

        // The listener is rebound each time so that it targets this record. In review mode the
        // ExamRecord is looked up in recordMap by the record's id, while fillRecordViews keys that
        // map by paper score id.
        operationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(reviewMode){
                    openReview(record,recordMap.get(record.getId()));
                }else{
                    openPaper(record);
                }

            }
        });
    }

    /**
     * 打开测评，继续做题
     */
    private void openPaper(PaperRecord scoreInfo) {
        lastScoreInfo = scoreInfo;
        Intent intent = new Intent(context, DoQuestionNewActivity.class);
        ExamCenter center = new ExamCenter();
        center.setCenterId(scoreInfo.getCenterId());
        center.setCenterName(scoreInfo.getCenterName());
        center.setCourseId(scoreInfo.getSiteCourseId());

        ExamPaper examPaper = new ExamPaper();
        examPaper.setPaperName(scoreInfo.getPaperName());
        examPaper.setPaperViewName(scoreInfo.getPaperName());
        try {
            // A non-numeric paper id is only logged, and the paper's id stays at its default.
            examPaper.setPaperId(Integer.parseInt(scoreInfo.getPaperId()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        intent.putExtra("center", center);
        intent.putExtra("paper", examPaper);
        // The continue path sends cmd 0; openReview sends 1 together with the record entity.
        intent.putExtra("cmd", 0);
        context.startActivity(intent);
    }

    /**
     * 打开测评记录，查看详情
     */
    private void openReview(PaperRecord scoreInfo,ExamRecord recordEntity) {
        Intent intent = new Intent(context, DoQuestionNewActivity.class);
        ExamPaper paper = new ExamPaper();
        paper.setPaperName(scoreInfo.getPaperName());
        paper.setPaperViewName(scoreInfo.getPaperName());
        paper.setCourseId(Integer.parseInt(scoreInfo.getSiteCourseId()));
        paper.setPaperScoreId(scoreInfo.getId());
        try {
            // The score id comes from QuestionDao by the record id. If the paper id parse below
            // fails, the score id is already set but the paper id is not.
            int paperScoreID = QuestionDao.getPaperScoreIdByStatus(scoreInfo.getId());
            paper.setScoreId(paperScoreID);
            int totalTime = Integer.parseInt(scoreInfo.getPaperId());
            paper.setPaperId(totalTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        intent.putExtra("paper", paper);
        ExamCenter center = new ExamCenter();
        center.setCenterName(scoreInfo.getCenterName());
        center.setCourseId(scoreInfo.getSiteCourseId());
        center.setCenterId(scoreInfo.getCenterId());
        intent.putExtra("center", center);
        intent.putExtra("cmd", 1);
        intent.putExtra("recordEntity", recordEntity);
        context.startActivity(intent);
    }


    /**
     * 从磁盘填写record内容
     *
     * @param needCheckCache 为true时填写完成后切换展开状态
     */
    private void fillRecordFromCache(final PaperRecord record, boolean needCheckCache, LinearLayout expandLayout) {
        // Without a cached record nothing is filled, so even after a click the row stays as it
        // was.
        ExamRecord recordEntity = readCachedRecord(record);
        if (recordEntity != null) {
            fillRecordViews(expandLayout, recordEntity);
            if (needCheckCache) {
                toggleExpand(record);
            }
        }
    }

    /**
     * 从磁盘读取record内容
     */
    public static ExamRecord readCachedRecord(PaperRecord record) {
        ExamRecord recordEntity = null;
        try {
            File destFile = null;

            if (StorageUtil.isSdCardAvailable()) {
                String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
                // The path is the external storage root, the configured downloadpath and
                // /exam_temp, then _uid/subjectId/. The file name joins paper name twice, paper
                // id, center name, center id and site course id with underscores, for example
                // P_P_12_C_3_5.
                String cacheFilePath = sdcardPath
                        + ConfigManager.getInstance().getProperties().getProperty("downloadpath") + "/exam_temp"; // sd卡上缓存的路径
                destFile = new File(cacheFilePath
                        + "/_" + UserSession.getUid() + "/"
                        + UserSession.getSubjectId() + "/" + record.getPaperName() + "_" + record.getPaperName() + "_"
                        + record.getPaperId() + "_" + record.getCenterName() + "_" + record.getCenterId() + "_" + record.getSiteCourseId());

            }
            // Without an SD card or without the file, the result is null.
            if (destFile != null && destFile.exists()) {
                FileInputStream fileIn = new FileInputStream(destFile);
                ObjectInputStream in = new ObjectInputStream(fileIn);
                recordEntity = new ExamRecord();
                // Only the first serialized object, an ExamProgress, is read. Its total, answered
                // count and spend time become the record's counts and time.
                ExamProgress progressEntity = (ExamProgress) in.readObject();
                recordEntity.setQuesTotalNum(progressEntity.getTotal());
                recordEntity.setQuesAnswerNum(progressEntity.getAnsweredCount());
                recordEntity.setTotalTime(progressEntity.getSpendTime());
                in.close();
            }

        } catch (Exception e) {
            // Any failure is logged. A failure after the ExamRecord was created returns that
            // partly empty record instead of null.
            e.printStackTrace();
        }
        return recordEntity;
    }

    /**
     * 切换展开状态
     */
    private void toggleExpand(PaperRecord record) {
        // Decides by the current visibility of the shared expandLayout, so the shared fields must
        // already point at this record's row. The record's flag is updated too, so getView later
        // draws the same state.
        if (expandLayout.getVisibility() == View.VISIBLE) {
            record.setExpanded(false);
            expandLayout.setVisibility(View.GONE);
            operationLayout.setVisibility(View.GONE);
            arrowView.setImageResource(R.drawable.list_btn_open);
        } else {
            record.setExpanded(true);
            expandLayout.setVisibility(View.VISIBLE);
            operationLayout.setVisibility(View.VISIBLE);
            arrowView.setImageResource(R.drawable.list_btn_close);
        }
    }

    /**
     * 判断是否已经获取到最新的成绩记录
     */
    private void loadRecord(final PaperRecord record, boolean needCheckCache, final LinearLayout expandLayout) {
        // Local score rows are matched by record id and the current user's id.
        ExamRecord stuRecordEntity = ExamDbReader.queryExamRecord(record.getId(),
                UserSession.getUid());
        if (stuRecordEntity != null) {
            // 本地成绩存在则更新发卷表中的成绩更新时间
            ExamDbReader.updatePaperScore(stuRecordEntity.getTotalScore(), stuRecordEntity.getTotalTime(), record.getId());
            fillRecordViews(expandLayout, stuRecordEntity);
            if (needCheckCache) {
                toggleExpand(record);
            }
        } else {
            // 向服务器请求成绩记录
            requestRecordFromNetwork(record, needCheckCache, expandLayout);
        }
    }


    private void requestRecordFromNetwork(final PaperRecord record, final boolean needCheckCache,
                                          final LinearLayout expandLayout) {
        // When offline, a toast is shown and nothing is filled or toggled.
        if (NetworkUtil.isNetworkAvailable(context)) {
            // The progress bar is found through the detail layout's parent row. This keeps it
            // independent of the shared fields, which later clicks may move to another row.
            final View rowProgressBar = ((View) expandLayout.getParent()).findViewById(R.id.progress_bar);
            rowProgressBar.setVisibility(View.VISIBLE);
            String url = helper.getUserPaperQuestionInfo(record.getId());
            StringRequest jsonObjectRequest = new StringRequest(
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseRecord(response);
                }

                public void parseRecord(String json) {
                    try {
                        rowProgressBar.setVisibility(View.GONE);
                        ExamRecord recordEntity = null;
                        JSONObject jsonObject = new JSONObject(json);
                        String code = jsonObject.optString("code");
                        // Only code "1" yields a record. Any other code hides the progress bar and
                        // sends nothing.
                        if ("1".equals(code)) {
                            recordEntity = new ExamRecord();
                            // A missing field makes getInt or getString throw. The JSONException
                            // is logged and no message is sent.
                            recordEntity.setQuesAnswerNum(jsonObject
                                    .getInt("quesAnswerNum"));
                            recordEntity.setTotalScore(jsonObject
                                    .getString("totalScore"));
                            recordEntity
                                    .setTotalTime(jsonObject.getInt("totalTime"));
                            recordEntity.setQuesTotalNum(jsonObject.getInt("quesTotalNum"));
                            recordEntity.setPaperScoreId(jsonObject
                                    .getString("paperScoreID"));

                            recordEntity.setQuesRightNum(jsonObject.getInt("quesRightNum"));
                            recordEntity.setUserId(UserSession.getUid());
                            // 更新发卷表中的成绩信息并保存成绩记录
                            ExamDbReader.updatePaperScore(recordEntity.getTotalScore(), recordEntity.getTotalTime(),recordEntity.getPaperScoreId());
                            ExamDbReader.saveExamRecord(recordEntity);
                        }
                        if (recordEntity != null) {
                            // The result goes through the handler with the row's layout and the
                            // toggle flag, because by the time the response arrives the shared
                            // fields may point at another row.
                            Message msg = Message.obtain();
                            msg.what = 1101;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("recordEntity", recordEntity);
                            bundle.putSerializable("scoreInfo", record);
                            msg.setData(bundle);
                            msg.obj = expandLayout;
                            msg.arg1 = needCheckCache ? 1 : 0;
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failure only rebinds the row and hides its progress bar.
                    handler.obtainMessage(1102, expandLayout).sendToTarget();
                }
            });
            // Each request builds a new Volley queue.
            Volley.newRequestQueue(context).add(jsonObjectRequest);
        } else {
            ToastUtil.showToast(context, (CharSequence) "请连接网络");
        }
    }

    /**
     * 填充成绩
     */
    private void fillRecordViews(LinearLayout expandLayout, ExamRecord recordEntity) {

        // The map is created on first use and keeps the last record seen for each paper score id,
        // replacing earlier ones.
        if(recordMap==null){
            recordMap=new HashMap<String, ExamRecord>();
        }
        recordMap.put(recordEntity.getPaperScoreId(),recordEntity);
        // Lines are written by index, so the layout must hold four children in review mode and two
        // otherwise. An empty layout gets only the map update.
        if (expandLayout != null && expandLayout.getChildCount() > 0) {
            View viewAlreadyDo = expandLayout.getChildAt(0);
            TextView tvAlreadyDoContent = (TextView) viewAlreadyDo.findViewById(R.id.tv_content);
            // For example, a total of 20 with 15 answered gives 共20题,已做15道,未做5道.
            String alreadyDo = "共" + recordEntity.getQuesTotalNum() + "题,已做" + recordEntity.getQuesAnswerNum() + "道,未做" +
                    (recordEntity.getQuesTotalNum() - recordEntity.getQuesAnswerNum()) + "道";
            tvAlreadyDoContent.setText(alreadyDo);
            if(reviewMode){
                View viewCorrect = expandLayout.getChildAt(1);
                TextView tvCorrectContent = (TextView) viewCorrect.findViewById(R.id.tv_content);
                double correct=calcCorrectRate(recordEntity.getQuesTotalNum(),recordEntity.getQuesRightNum());
                String correctStr= "客观题答对" + recordEntity.getQuesRightNum() + "题,正确率" + correct +"%";
                tvCorrectContent.setText(correctStr);

                View viewTime = expandLayout.getChildAt(2);
                TextView tvTimeContent = (TextView) viewTime.findViewById(R.id.tv_content);
                String time = "做题时长：" + TimeFormatUtils.formatTime(recordEntity.getTotalTime());
                tvTimeContent.setText(time);

                View viewScore = expandLayout.getChildAt(3);
                TextView tvScoreContent = (TextView) viewScore.findViewById(R.id.tv_content);
                String score = "做题得分：" + recordEntity.getTotalScore()+"分";
                tvScoreContent.setText(score);

            }else{
                View viewTime = expandLayout.getChildAt(1);
                TextView tvTimeContent = (TextView) viewTime.findViewById(R.id.tv_content);
                String time = "做题时长：" + TimeFormatUtils.formatTime(recordEntity.getTotalTime());
                tvTimeContent.setText(time);
            }


        }
    }

    /**
     * 计算正确率，保留两位小数
     */
    private double calcCorrectRate(int totalNum, int rightNum) {
        double rate = 0;
        if (totalNum > 0) {
            // For example, 7 right out of 30 gives 700/30 = 23.333…; times 100 this rounds to
            // 2333, and dividing by 100 gives 23.33. A zero total yields 0.
            rate = (double) rightNum * 100 / totalNum * 1f;
            rate = (int) Math.round(rate * 100) / (double) 100;
        }
        return rate;
    }


    /**
     * Holds a row's looked-up views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tvDate, tvCenterName, tvUnComplete, tvPaperName;
        TextView tvOp;
        LinearLayout llDate, llContentRoot;
        RelativeLayout rlOp;
        ImageView ivPlusOrDel;
    }

}
