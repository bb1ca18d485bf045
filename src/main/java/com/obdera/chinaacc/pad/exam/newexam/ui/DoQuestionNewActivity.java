/*
 * Hosts one question fragment, added under the tag "doQuestionFragment", and copies launch extras
 * into public fields. The int extra "cmd" picks the mode. It decides which title the bar shows,
 * and for group-two modes it also makes initData read the course, point, source and question
 * total. Device back presses, title-bar back clicks and the delete-all-right action are all
 * forwarded to that fragment, which is found again by the same tag, so the tag string must match
 * in every lookup.
 */
package com.obdera.chinaacc.pad.exam.newexam.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.obdera.baseui.activity.BaseFragmentActivity;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamCenter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamPaper;
import com.obdera.chinaacc.pad.exam.newexam.ui.fragment.DoQuestionFragment;
import com.obdera.chinaacc.pad.exam.newexam.util.CommonUtils;
import com.obdera.chinaacc.pad.exam.newexam.util.QuestionTypes;
import com.obdera.chinaacc.pad.exam.newexam.view.bar.QuestionTitleBar;
import com.obdera.framework.util.ToastUtil;

import java.io.Serializable;

public class DoQuestionNewActivity extends BaseFragmentActivity {

    public QuestionTitleBar titleBar;
    public ExamPaper paper = null;
    public ExamCenter examInfo = null;
    /**
     * Stays -1 until initData runs, then holds the "cmd" extra, or 0 when the extra is absent.
     */
    public int cmd = -1;

    public String siteCourseId;
    public String pointId;
    public String pointName;
    public String source;
    public int questionTotalNum;// 总题数

    private View loadingView;

    private void initContentView() {
        setContentView(R.layout.act_doexam);
    }

    @Override
    protected void initData() {
        DoQuestionFragment<Serializable> fragment = new DoQuestionFragment<Serializable>();
        // The tag given here is the one onBackPressed, onDeleteAllRightClick and the delete dialog
        // use to find the fragment again.
        getSupportFragmentManager().beginTransaction().add(R.id.area_right, fragment, "doQuestionFragment").commitAllowingStateLoss();
        // A missing "cmd" extra yields 0, which setTitleForMode handles like the paper modes 0 and
        // 1.
        cmd = this.getIntent().getIntExtra("cmd", 0);

        if (QuestionTypes.isGroupTwo(cmd)) {
            siteCourseId = this.getIntent().getStringExtra("siteCourseID");
            pointId = this.getIntent().getStringExtra("pointID");
            pointName = this.getIntent().getStringExtra("pointName");
            source = this.getIntent().getStringExtra("source");
            String quesNum = this.getIntent().getStringExtra("quesTotalNum");
            // questionTotalNum keeps its default 0 when the extra is empty or not an integer: "12"
            // gives 12, while "12a" throws NumberFormatException, which is printed and ignored.
            if (CommonUtils.isNotEmpty(quesNum)) {
                try {
                    questionTotalNum = Integer.valueOf(quesNum);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void initViews() {
        initContentView();
        titleBar = (QuestionTitleBar) findViewById(R.id.question_title_bar);
        loadingView = findViewById(R.id.loading_dialog);
        // Reads cmd and pointName, so initData must already have run; otherwise cmd is still -1
        // and the default branch leaves the title unchanged.
        setTitleForMode(cmd);
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initListeners() {
        titleBar.setQuestionTitleBarCallback(titleBarListener);
    }

    @Override
    protected void initHandler() {

    }

    @Override
    protected void initStatus() {

    }

    @Override
    protected void releaseResources() {

    }


    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        // GONE rather than INVISIBLE, so the hidden loading view stops taking layout space.
        loadingView.setVisibility(View.GONE);
    }


    QuestionTitleBar.TitleBarCallback titleBarListener = new QuestionTitleBar.TitleBarCallback() {

        @Override
        public void onBackClick() {
            // Sends the title-bar back button through onBackPressed, so both back paths reach the
            // fragment's handleBack.
            onBackPressed();
        }

        @Override
        public void onDeleteAllRightClick() {
            DoQuestionFragment<Serializable> fragment = (DoQuestionFragment<Serializable>) getSupportFragmentManager().findFragmentByTag("doQuestionFragment");
            // The confirmation dialog opens only when the fragment exists and holds at least one
            // right-answered id; otherwise a toast is shown instead.
            if (fragment != null && fragment.rightQuestionIds.size() > 0) {
                showDeleteAllDialog();
            } else {
                ToastUtil.showToast(DoQuestionNewActivity.this, "没有答对题目");
            }
        }

        @Override
        public void onTimeTick(long nowTime) {

        }
    };

    private void showDeleteAllDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CommonUtils.getDialogContext(this));
        // Not cancelable, so the dialog can be closed only with one of its two buttons.
        builder.setMessage(R.string.exam_delete_all_right_ques).setCancelable(false)
                .setPositiveButton("删除", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DoQuestionFragment<Serializable> fragment = (DoQuestionFragment<Serializable>) getSupportFragmentManager().findFragmentByTag("doQuestionFragment");
                        // The fragment is looked up by tag again at click time instead of being
                        // captured when the dialog is built.
                        fragment.uploadRightQuestions();
                        dialog.cancel();
                    }
                }).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    private void setTitleForMode(int mode) {
        switch (mode) {
            case 8:
                // For mode 8 the point name is set first and then replaced by the paper name when
                // a "paper" extra is present; without that extra the point name stays.
                titleBar.setTitleText(pointName);
                // 无 break，继续按试卷设置标题
            case 0:
            case 1:
                // paper is filled only in modes 8, 0 and 1; in every other mode it keeps its null
                // value.
                paper = (ExamPaper) this.getIntent().getSerializableExtra("paper");
                if (paper != null) {
                    titleBar.setTitleText(paper.getPaperName());
                }
                break;
            case 5:
                titleBar.setTitleText("全部错题");
                break;
            case 7:
                titleBar.setTitleText("全部收藏题");
                break;
            case 6:
                titleBar.setTitleText(pointName);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        DoQuestionFragment<Serializable> fragment = (DoQuestionFragment<Serializable>) getSupportFragmentManager()
                .findFragmentByTag("doQuestionFragment");
        // super.onBackPressed is not called, so the back key does not finish the activity by
        // itself; the outcome is up to handleBack.
        fragment.handleBack();
    }
}
