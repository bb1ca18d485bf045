/*
 * Lists the top-level categories of the course board passed in the "board" extra, then opens
 * either a chapter picker or the ask screen for the tapped category. initData must run before
 * loadData and the listeners, because they use board and categoryRequest. onResult tells the
 * category and chapter steps apart by the identity of their RequestType. A chapter result opens
 * FaqSelectChapterActivity when its first FaqChapterInfo has chapters, and FaqAskActivity in every
 * other case. Both paths pass a FaqAskInfo with askType 1 and a "board>category" title. A receiver
 * registered on the submit action can close the page.
 */
package com.obdera.chinaacc.pad.faqNew.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;

import com.obdera.baseui.widget.XListView;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.faqNew.adapter.FaqCategoryAdapter;
import com.obdera.chinaacc.pad.faqNew.model.Category;
import com.obdera.chinaacc.pad.faqNew.model.Course;
import com.obdera.chinaacc.pad.faqNew.model.FaqAskInfo;
import com.obdera.chinaacc.pad.faqNew.model.FaqChapterInfo;
import com.obdera.chinaacc.pad.faqNew.request.FaqRequestType;
import com.obdera.chinaacc.pad.faqNew.task.CategoryRequest;
import com.obdera.chinaacc.pad.faqNew.task.ChapterRequest;
import com.obdera.chinaacc.pad.faqNew.service.FaqAskCloseReciver;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;

import java.util.List;

/**
 * 群众答疑选择科目的页面
 *
 */
@SuppressLint({"HandlerLeak", "InflateParams"})
public class FaqCategoryActivity<S> extends BaseFaqActivity implements BuilderCallback<S> {

    /** 顶级分类的请求类 */
    private CategoryRequest categoryRequest;
    /** 二级分类的请求类 */
    private ChapterRequest chapterRequest;
    /** 顶级分类的请求类型 */
    private RequestType categoryType;
    /** 二级分类的请求类型 */
    private RequestType chapterType;
    /** 一级分类数据 */
    private List<Category> categories;
    /** 一级分类展示的列表控件 */
    private XListView listView;
    // Rebuilt in bindAdapter on every successful category load.
    private FaqCategoryAdapter categoryAdapter;
    /** 关闭该页面的广播接收器 */
    private FaqAskCloseReciver closeReceiver;
    /** 二级分类数据 */
    private FaqChapterInfo chapterInfo;
    /** 该页面上一个页面传递过来的课程信息 */
    private Course board;
    /** 被选的一级分类信息 */
    private Category selectedCategory;

    @Override
    protected void initData() {
        // 初始化数据
        board = (Course) getIntent().getExtras().get("board");
        categoryType = FaqRequestType.FAQ_CATEGORY;
        categoryType.putParam("boardID", board.getBoardId());
        categoryRequest = new CategoryRequest(categoryType, this);

        // 注册关闭该页面的广播接收器
        closeReceiver = new FaqAskCloseReciver(this);
        // Registered for the same submit action that FaqBoardActivity listens to for submit
        // results.
        registerReceiver(closeReceiver, new IntentFilter("com.obdera.faq.submit"));
    }

    @Override
    protected void initViews() {
        listView = (XListView) findViewById(R.id.faq_course_grid);
        // Categories come in a single response, so only pull-to-refresh is enabled.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
    }

    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept for the open methods, which run only after the chapter request returns.
                selectedCategory = (Category) parent.getItemAtPosition(position);
                // Reassigned on each tap; onResult matches the returned step against this
                // reference.
                chapterType = FaqRequestType.FAQ_CAPTER;
                chapterType.putParam("baseBoradID", selectedCategory.getBaseBoardId());
                chapterType.putParam("categoryID", selectedCategory.getCategoryId());
                chapterRequest = new ChapterRequest(chapterType, FaqCategoryActivity.this);
                chapterRequest.start();
            }
        });
        listView.setTimedPullListener(new XListView.PullListener() {

            @Override
            public void onRefresh() {
                // Offline, an empty boardId is reported as a course without Q&A support and any
                // other as a network error; the refresh indicator is stopped in both cases.
                if (NetworkUtil.isConnected(context)) {
                    reloadData();
                } else {
                    if (StringUtil.isNotEmpty(board.getBoardId())) {
                        showErrorLayout("获取数据失败，请检查网络");
                    } else {
                        showEmptyLayout("当前课程不支持答疑");
                    }
                    listView.stopRefresh();
                }
            }

            @Override
            public void onLoadMore() {
            }
        }, 200000);
    }

    @Override
    protected void loadData() {
        getTitleTextView().setText(board.getName());// 设置标题
        getConfirmView().setVisibility(View.GONE);// 没有确定按钮
        listView.setVisibility(View.GONE);
        showLoadingLayout();
        // The list stays hidden behind the loading layout until onResult receives the categories.
        categoryRequest.start();
    }

    private void bindAdapter() {
        categoryAdapter = new FaqCategoryAdapter(this, categories);
        listView.setAdapter(categoryAdapter);
    }

    // 数据加载错误时，重新从服务器获取
    @Override
    public void reloadData() {
        listView.setVisibility(View.GONE);
        hideErrorLayout();
        showLoadingLayout();
        categoryRequest.start();
    }

    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    protected void initLayout() {
        setContentLayout(R.layout.faq_course_activity);
    }

    @Override
    public void onResult(BuilderStep<S> step) {
        // Reference comparison: only the RequestType built in initData matches here.
        if (step.getConfig() == categoryType) {
            categories = (List<Category>) step.getData();
            // The pull-to-refresh indicator stops whether the load succeeds or fails.
            listView.stopRefresh();
            if (categories != null && categories.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                hideLoadingLayout();
                bindAdapter();
            } else {
                hideLoadingLayout();
                listView.setVisibility(View.GONE);
                // A null or empty category list is read as a network error when the board has an
                // ID, and as unsupported Q&A when it does not.
                if (StringUtil.isNotEmpty(board.getBoardId())) {
                    showErrorLayout("获取数据失败，请检查网络");
                } else {
                    showEmptyLayout("当前课程不支持答疑");
                }
            }
        } else if (step.getConfig() == chapterType) {
            List<S> chapters = step.getData();
            if (chapters != null) {
                if (chapters.size() > 0) {
                    // Only the first element is read. Null or empty results, a null first element
                    // or empty chapters all fall through to the ask page.
                    chapterInfo = (FaqChapterInfo) chapters.get(0);
                    if (chapterInfo != null) {
                        if (chapterInfo.getChapters() != null && chapterInfo.getChapters().size() > 0) {
                            openChapterActivity();
                        } else {
                            openAskActivity();
                        }
                    } else {
                        openAskActivity();
                    }
                } else {
                    openAskActivity();
                }
            } else {
                openAskActivity();
            }
        }
    }

    // 打开答疑提交页面
    private void openAskActivity() {
    	//创建一个新的信息Bean
        FaqAskInfo askInfo = new FaqAskInfo();
        askInfo.setAskType(1);
        askInfo.setBoardId(board.getBoardId());

        askInfo.setUserName(UserSession.getUserName());

        // A board named "A" and category "B" give the title "A>B".
        String title = board.getName() + ">" + selectedCategory.getName();
        // The asker ID is set to the user name, not to a separate user ID.
        askInfo.setAskerId(askInfo.getUserName());
        askInfo.setCategoryId(selectedCategory.getCategoryId());
        askInfo.setTitle(title);

        // 前往答疑页面
        Intent intent = new Intent(FaqCategoryActivity.this, FaqAskActivity.class);
        intent.putExtra("askinfo", askInfo);
        startActivity(intent);

    }

    // 打开下级节点选择页面
    private void openChapterActivity() {
        // Builds the same FaqAskInfo as openAskActivity, but sends the title as a separate extra
        // along with the chapter data and the category name.
        FaqAskInfo askInfo = new FaqAskInfo();
        askInfo.setAskType(1);
        askInfo.setBoardId(board.getBoardId());
        askInfo.setUserName(UserSession.getUserName());

        askInfo.setAskerId(askInfo.getUserName());
        askInfo.setCategoryId(selectedCategory.getCategoryId());
        String title = board.getName() + ">" + selectedCategory.getName();
        Intent intent = new Intent(FaqCategoryActivity.this, FaqSelectChapterActivity.class);
        intent.putExtra("askinfo", askInfo);
        intent.putExtra("title", title);
        intent.putExtra("chapterInfo", chapterInfo);
        intent.putExtra("showTitle", selectedCategory.getName());
        startActivity(intent);
    }
}
