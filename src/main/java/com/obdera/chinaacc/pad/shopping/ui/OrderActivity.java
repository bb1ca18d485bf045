/*
 * Shows the confirm-order screen for the course id passed in the "selectCourse" extra, then drives
 * payment until the course is opened. The order query goes through GenericLoaderFactory and comes
 * back to onResult, which copies the first CourseDetail into the string fields and calls
 * showOrderInfo. showOrderInfo sets payType to "1" for a zero amount (direct settlement) or to "2"
 * for Alipay or UnionPay. Each payment success callback calls waitForCourseOpen, which posts
 * message 10 to the handler two seconds later; the handler reloads the subject list, and onResult
 * then picks the success or fault dialog. createHandler must have run before any payment succeeds,
 * and release drops pending messages.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.alipay.AliPayer;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.BaseModelActivity;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.shopping.model.CourseDetail;
import com.obdera.chinaacc.pad.shopping.pay.AlipaySignAction;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DensityUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.ToastUtil;

import java.util.List;

/**
 * 确认订单页面
 *
 */
public class OrderActivity<S> extends BaseModelActivity implements com.obdera.pay.OrderSubmitter.OrderSubmitListener,
        com.obdera.alipay.AliPayer.PayListener,com.obdera.pay.UnionPayTask.UnionPayListener,
        BuilderCallback<S> {

    private android.widget.TextView totalMoneyView; // 金额
    private android.widget.TextView cardsView; // 代金券
    private android.widget.TextView reserveMoneyView; // 应支付金额
    private android.widget.TextView discountMoneyView; // 优惠金额
    private android.widget.TextView agioView; // 优惠
    private android.widget.TextView orderMoneyView; // 订单金额
    private android.view.View agioLayout; // 金额 优惠 layout
    private android.widget.TextView learnMoneyView; // 已学金额

    private android.widget.Button submitButton; // 提交
    private View otherPayLayout; // 其他结算方式
    private View aliPayButton; // 支付宝支付
    private View unionPayButton; // 银联支付
    private View fqPayButton; // 分期支付
    
    /**
     * Static so onActivityResult can reach the task created by the UnionPay button; one value is
     * shared by every instance of this activity, and it stays null until that button is first
     * pressed.
     */
    public static com.obdera.pay.UnionPayTask unionPayTask;

    /**
     * Order values as strings, filled in onResult from the first CourseDetail and read by
     * showOrderInfo and the pay buttons; they all stay null until the order query succeeds.
     */
    private String totalMoneyStr;
    private String cardsText;
    private String reserveMoneyStr;
    private String discountMoneyStr;
    private String orderMoneyStr;
    private String agioFlag;
    private String agioText;
    private String learnMoneyStr;
    /**
     * Set only in showOrderInfo; while it is null, submitOrder shows the error dialog and the
     * Alipay button does nothing.
     */
    private String payType = null; // 1 = 直接结算 ; 2 = 第三方支付
    /**
     * Set to this in init; the listeners below use it to finish this screen or open the major
     * tabs.
     */
    private com.obdera.chinaacc.pad.shopping.ui.OrderActivity selfActivity;

    /**
     * Created in createHandler; scheduleOrderRefresh uses it without a null check, so
     * createHandler must run first.
     */
    private Handler handler;
    private android.app.AlertDialog errorDialog;
    private android.app.AlertDialog successDialog;
    private android.app.AlertDialog subjectFaultDialog;
    private String selectCourseId;

    /**
     * Retry button of the error dialog: runs the order query again with the course id stored by
     * initCourseOrder.
     */
    private DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            queryOrder(selectCourseId);
        }

    };

    /**
     * Cancel button of the error dialog: closes the screen without opening another.
     */
    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            selfActivity.finish();
        }

    };

    /**
     * Success dialog buttons: this one and myCoursesListener below each open one major tab (index
     * 0 or 2), then finish this screen.
     */
    private DialogInterface.OnClickListener allCoursesListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            com.obdera.chinaacc.pad.shopping.util.ShoppingCartUtil.openMajorTabIndex0(selfActivity);
            selfActivity.finish();
        }

    };

    private DialogInterface.OnClickListener myCoursesListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            com.obdera.chinaacc.pad.shopping.util.ShoppingCartUtil.openMajorTabIndex2(selfActivity);
            selfActivity.finish();
        }

    };
    /**
     * Title bar right button: opens the same tab 0 as the all-courses button, but has no dialog to
     * cancel.
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        public void onClick(View v) {
            com.obdera.chinaacc.pad.shopping.util.ShoppingCartUtil.openMajorTabIndex0(selfActivity);
            selfActivity.finish();
        }

    };

    /**
     * The only button of the subject fault dialog, so from there the user can only go to tab 2.
     */
    private DialogInterface.OnClickListener myCoursesFaultListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            com.obdera.chinaacc.pad.shopping.util.ShoppingCartUtil.openMajorTabIndex2(selfActivity);
            selfActivity.finish();
        }

    };

    /**
     * 初始化课程生成订单信息
     */
    private void initCourseOrder() {
        // The course id is read once; retryListener and the instalment button reuse this field. A
        // null or empty id shows a toast and starts no query, which leaves the screen empty and
        // payType null.
        selectCourseId = getIntent().getStringExtra("selectCourse");
        if ("".equals(selectCourseId) || selectCourseId == null) {
            ToastUtil.showToast(selfActivity, R.string.order_code_error);
        } else {
            queryOrder(selectCourseId);
        }
    }

    /**
     * 查询订单信息
     *
     * @param courseId 课程ID
     */
    private void queryOrder(String courseId) {
        // Without network only a toast is shown; with a null or empty id nothing happens at all,
        // not even the loading view.
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (courseId != null && courseId.length() > 0) {
                mLoadingView.setMessage("正在获取订单，请稍后...");
                showLoadingView();
                // OrderInfo is a shared constant object: putParam changes it in place, and
                // onResult later identifies this reply by comparing the returned config to the
                // same object with ==.
                com.obdera.framework.basetype.RequestType config = com.obdera.chinaacc.pad.shopping.api.ShopApiType.OrderInfo;
                config.putParam("courseids", courseId);
                // The factory reports back through onResult, where the loading view is hidden.
                com.obdera.chinaacc.pad.shopping.factory.GenericLoaderFactory<S> factory = new com.obdera.chinaacc.pad.shopping.factory.GenericLoaderFactory<S>(config,
                        this);
                factory.start();
            }
        } else {
            ToastUtil.showMessage(this, "网络错误,请连接网络");
        }
    }

    /**
     * 创建消息处理器进行页面重新加载数据
     */
    private void createHandler() {
        // Every message first hides the loading view shown by waitForCourseOpen.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                hideLoadingView();
                switch (msg.what) {
                    // Posted by scheduleOrderRefresh after a payment succeeds: reloads the subject
                    // list, whose result in onResult picks the success or fault dialog, and
                    // notifies observers of MajorActivity.CONTENT_URI. Without network only a
                    // toast is shown, and no new attempt is scheduled.
                    case 10:
                        if (NetworkUtil.isNetworkAvailable(mContext)) {
                            loadSubjectList();
                            getContentResolver().notifyChange(MajorActivity.CONTENT_URI, null);
                        } else {
                            ToastUtil.showToast(mContext, "请连接网络");
                        }
                        break;

                    // Shows the success dialog directly, without reloading the subject list.
                    case 15:
                        showSuccessDialog("开课成功");
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 显示订单信息
     */
    private void showOrderInfo() {
        // Each text view is set only for a non-empty value, so a missing value keeps the layout's
        // text.
        if (!("".equals(totalMoneyStr)) && totalMoneyStr != null) {
            totalMoneyView.setText(totalMoneyStr);
        }// 金额
        // Only the exact string "1" shows the discount row; any other value, null included, hides
        // it.
        if ("1".equals(agioFlag)) {
            agioLayout.setVisibility(View.VISIBLE);
            cardsView.setText(cardsText + " ");
            agioView.setText(agioText);
            discountMoneyView.setText(discountMoneyStr);
        } else {
            agioLayout.setVisibility(View.GONE);
        }// 如果有优惠则显示 优惠代码和优惠多少钱

        if (!("".equals(reserveMoneyStr)) && reserveMoneyStr != null) {
            reserveMoneyView.setText(reserveMoneyStr);
        }// 应支付金额
        if (!("".equals(learnMoneyStr)) && learnMoneyStr != null) {
            learnMoneyView.setText(learnMoneyStr);
        }// 已学金额

        // The order amount picks the payment path: "0" or "0.00" parses to 0 and gives payType
        // "1", with only the submit button shown; "12.50" gives payType "2", with the Alipay and
        // UnionPay buttons shown instead. A value that is not a number makes parseDouble throw
        // NumberFormatException. A null or empty amount leaves payType unchanged.
        if (!("".equals(orderMoneyStr)) && orderMoneyStr != null) {
            if (Double.parseDouble(orderMoneyStr) == 0) {
                submitButton.setText(R.string.order_submitButton_text1);
                payType = "1";
                showDirectPayButton();
            } else {
                submitButton.setText(R.string.order_submitButton_text2);
                payType = "2";
                showOtherPayButtons();
            }
            orderMoneyView.setText(orderMoneyStr);
        } // 订单金额  设置直接支付按钮或其他支付按钮
    }

    /**
     * 显示直接结算按钮
     */
    private void showDirectPayButton() {
        otherPayLayout.setVisibility(View.GONE);
        submitButton.setVisibility(View.VISIBLE);
    }

    /**
     * 显示支付宝银联支付按钮
     */
    private void showOtherPayButtons() {
        otherPayLayout.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.GONE);
    }

    /**
     * 提交请求
     */
    private void submitOrder() {
        // Checks run in order: login, network, then payType. Only payType "1" submits anything;
        // with "2" the submit button is hidden, and this method does nothing for that value.
        if (UserSession.isLogin()) {
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                if ("".equals(payType) || payType == null) {
                    showErrorDialog("数据加载错误");
                } else {
                    if ("1".equals(payType)) {
                        Logger.info("OrderActivity", "直接支付,正在开课...");
                        mLoadingView.setMessage("正在提交，请稍后...");
                        showLoadingView();
                        // Direct settlement of a zero amount through AccountPayAction; the
                        // submitter reports to this activity through its listener methods below.
                        com.obdera.pay.OrderSubmitter dealVoucheSubmiter = new com.obdera.pay.OrderSubmitter(getApplicationContext(),
                        new com.obdera.chinaacc.pad.shopping.pay.AccountPayAction());
                        dealVoucheSubmiter.setListener(this);
                        dealVoucheSubmiter.submit(UserSession.getUid());
                    }
                }

            } else {
                ToastUtil.showToast(mContext, "请连接网络");
            }
        } else {
            ToastUtil.showToast(mContext, "请用户先登录");
        }

    }

    /**
     * 错误提醒框
     */
    private void showErrorDialog(String msg) {
        // Built once and then reused, so the title keeps the text of the first call: "数据加载错误" from
        // submitOrder or "数据加载失败!" from onResult, whichever came first.
        if (errorDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(msg);
            builder.setCancelable(false);
            builder.setPositiveButton("重试", retryListener);
            builder.setNegativeButton("取消", cancelListener);
            errorDialog = builder.create();
        }
        if (errorDialog != null) {
            errorDialog.show();
        }
    }

    /**
     * 开课成功提醒框
     */
    private void showSuccessDialog(String msg) {
        // Cached like errorDialog; both callers pass the same title.
        if (successDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(msg);
            builder.setCancelable(false);
            builder.setPositiveButton("全部课程", allCoursesListener);
            builder.setNegativeButton("我的课程", myCoursesListener);
            successDialog = builder.create();
        }
        successDialog.show();
    }

    /**
     * 重新加载课程专业列表
     */
    private void loadSubjectList() {
        // Requests SUBJECT_LIST; the result comes back to onResult, which tells it apart from the
        // order query by the config object.
        com.obdera.chinaacc.pad.course.loader.CourseListTask task = new com.obdera.chinaacc.pad.course.loader.CourseListTask(com.obdera.chinaacc.pad.course.url.CourseRequestType.SUBJECT_LIST, this);

        task.start();
    }

    /**
     * 两秒后重新加载课程专业列表
     */
    private void scheduleOrderRefresh() {
        // Handled as case 10 in createHandler; the delay is 2 * 1000 ms, while the loading view
        // shows the wait message set in waitForCourseOpen.
        Message message = new Message();
        message.what = 10;
        handler.sendMessageDelayed(message, 2 * 1000);
    }

    /**
     * 显示重新加载课程专业提醒框
     */
    private void showSubjectFaultDialog(int resId) {
        // Cached; the title resource is read only when the dialog is first built.
        if (subjectFaultDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(resId);
            builder.setCancelable(false);
            builder.setNegativeButton("我的课程", myCoursesFaultListener);
            subjectFaultDialog = builder.create();
        }
        subjectFaultDialog.show();
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.order);
    }

    @Override
    protected void init() {
        selfActivity = this;

    }

    @Override
    protected void findViews() {
        totalMoneyView = (TextView) findViewById(R.id.totalMoney);
        cardsView = (TextView) findViewById(R.id.cards);
        agioView = (TextView) findViewById(R.id.agio);
        discountMoneyView = (TextView) findViewById(R.id.discountMoney);
        reserveMoneyView = (TextView) findViewById(R.id.reserveMoney);
        learnMoneyView = (TextView) findViewById(R.id.LearnMoney);
        orderMoneyView = (TextView) findViewById(R.id.orderMoney);
        agioLayout = findViewById(R.id.agioLayout);
        submitButton = (android.widget.Button) findViewById(R.id.submitButton);

        otherPayLayout = findViewById(R.id.other_pay);
        aliPayButton = findViewById(R.id.btn_ali_pay);
        unionPayButton = findViewById(R.id.btn_union);
        fqPayButton = findViewById(R.id.btn_fq_pay);
        // The instalment button is hidden here, so its click listener in setListeners cannot be
        // reached while it stays hidden.
        fqPayButton.setVisibility(View.GONE);

        mTitleBar.getRightButton().setText("");
        mTitleBar.getRightButton().setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.order_home_button), null,
                null, null);
        // The right button opens major tab 0 and finishes; the left button below only finishes.
        mTitleBar.getRightButton().setOnClickListener(backListener);
        mTitleBar.getTitleView().setText("确认订单");
        mTitleBar.getLeftButton().setText("返回");
        DensityUtil.expandTouchArea(mTitleBar.getLeftButton(), 0, 0, 0, 100);
        mTitleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                finish();
            }
        });

    }

    @Override
    protected void setListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submitOrder();
            }
        });
        
        aliPayButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Acts only after the order query chose third-party payment; AlipaySignAction gets
                // the uid and the order amount shown on screen.
                if ("2".equals(payType)) {
                    Logger.info("OrderActivity", "支付宝支付,正在获取签名...");
                    com.obdera.alipay.AliPayer aliPayer = new AliPayer(OrderActivity.this,
                            new AlipaySignAction(UserSession.getUid(),
                            		orderMoneyStr, selfActivity));
                    aliPayer.setListener(OrderActivity.this);
                    aliPayer.runCallback();
                }
                    
            }
        });
        
        unionPayButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //银联支付
                unionPayTask = new com.obdera.pay.UnionPayTask(OrderActivity.this, new com.obdera.chinaacc.pad.shopping.pay.UnionPayAction());
                // Each press replaces the static task with a new one, and unlike the Alipay button
                // there is no payType check; onActivityResult later calls queryResult on whichever
                // task is stored.
                unionPayTask.setListener(OrderActivity.this);
                unionPayTask.pay(UserSession.getSid(), "", orderMoneyStr);
            }
        });
        
        fqPayButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //跳转到分期付款活动
                Intent intent = new Intent(mContext, FQPayWebActivity.class);
                // Passes the amount and the course id to FQPayWebActivity; no result is expected
                // back.
                intent.putExtra("orderMoneyStr", orderMoneyStr);
                intent.putExtra("courseIDStr", selectCourseId);
                startActivity(intent);
            }
        });

        // The order query starts last, once every button has its listener.
        initCourseOrder();
    }

    @Override
    protected void handleMessage() {
        // The handler must exist before waitForCourseOpen can post to it.
        createHandler();
    }

    /**
     * Common end of every success callback: replaces the loading message, shows the view again and
     * schedules the subject list reload; the handler hides the view when the message arrives.
     */
    private void waitForCourseOpen() {
        hideLoadingView();
        mLoadingView.setMessage("请耐心等待几秒，正在为您开课");
        showLoadingView();
        scheduleOrderRefresh();
    }

    /**
     * Common end of every failure callback, including a "fail" or "cancel" result in
     * onActivityResult.
     */
    private void showPayFailed() {
        hideLoadingView();
        Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads the "pay_result" extra: "success" shows the loading view and asks unionPayTask to
        // confirm, and its query callbacks continue the flow; "fail" and "cancel" both end in
        // onPayFailure; any other value, or no extra, is ignored. The request code and result code
        // are not checked.
        if (data != null) {
            String payResult = data.getExtras().getString("pay_result");
            if (payResult != null) {
                if (payResult.equalsIgnoreCase("success")) {
                    mLoadingView.setMessage("正在验证...");
                    showLoadingView();
                    unionPayTask.queryResult(UserSession.getSid());
                } else if (payResult.equalsIgnoreCase("fail")) {
                    // 支付失败
                    onPayFailure();
                } else if (payResult.equalsIgnoreCase("cancel")) {
                    // 支付被取消
                    onPayFailure();
                }

            }
        }
    }

    @Override
    public void onPaySuccess() {
        waitForCourseOpen();
    }

    @Override
    public void onPayFailure() {
       showPayFailed();
    }

	/**
	 * Does nothing, so the screen keeps the order and whatever loading state it had.
	 */
	@Override
	public void onPayCancel() {
	}

	/**
	 * Handled the same way as onPaySuccess and onQuerySuccess, and its failure twin the same way
	 * as the other failures.
	 */
	@Override
	public void onSuccess() {
		waitForCourseOpen();
	}

	@Override
	public void onFailure() {
		showPayFailed();
	}

	@Override
	public void onQuerySuccess() {
		waitForCourseOpen();
	}

	@Override
	public void onQueryFailure() {
		showPayFailed();
	}


	@Override
	protected void release() {
		// Drops a pending message 10, so no reload or dialog runs after release.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}


	@Override
	public void onResult(BuilderStep<S> result) {
		// Hidden here for both requests, so the later hideLoadingView calls in each branch only
		// repeat it.
		hideLoadingView();
		com.obdera.framework.basetype.RequestType config = result.getConfig();
		// getFlag false means the request failed; the reply is routed by comparing its config
		// object with == to the two request types this class sends.
		if (result.getFlag()) {
			if (config == com.obdera.chinaacc.pad.shopping.api.ShopApiType.OrderInfo) {
				// 查询订单
				List<S> datas = result.getData();
				// Only the first element is used, cast to CourseDetail; an empty list leaves the
				// screen unchanged and payType null. Each getter feeds the order field named on
				// its left.
				if (datas != null && datas.size() > 0) {
					CourseDetail subject = (CourseDetail) datas.get(0);
					this.totalMoneyStr = subject.getCode();
					this.cardsText = subject.getCourseName();
					this.reserveMoneyStr = subject.getSummary();
					this.discountMoneyStr = subject.getCover();
					this.orderMoneyStr = subject.getTeacher();
					this.agioFlag = subject.getSchool();
					this.agioText = subject.getPrice();
					this.learnMoneyStr = subject.getPurchased();
					showOrderInfo();
				}
			} else if (config == com.obdera.chinaacc.pad.course.url.CourseRequestType.SUBJECT_LIST) {
				List<S> datas = result.getData();
				// Any non-empty subject list counts as the course being opened; an empty list, or
				// a failed request below, shows the fault dialog instead.
				if (datas != null && datas.size() > 0) {
					hideLoadingView();
					showSuccessDialog("开课成功");
				} else {
					hideLoadingView();
					showSubjectFaultDialog(R.string.course_subject_fault);
				}
			}
		} else {//请求失败
			// The error dialog offers to run the order query again or to close the screen.
			if (config == com.obdera.chinaacc.pad.shopping.api.ShopApiType.OrderInfo) {// 查询订单失败
				hideLoadingView();
				showErrorDialog("数据加载失败!");
			} else if (config == com.obdera.chinaacc.pad.course.url.CourseRequestType.SUBJECT_LIST) {
				hideLoadingView();
				showSubjectFaultDialog(R.string.course_subject_fault);
			}
		}	
	}

}
