/*
 * Screen for creating or editing one personal clock. init wires two cyclic wheels (hours 0–23,
 * minutes 0–59) whose change listener keeps selectedTime as an "HH:mm" string, then loadClock
 * fills the screen from the "clockPosition" extra. An empty position means a new clock, seeded
 * with the current time; otherwise the extra is a stored clock's time key, used to look the clock
 * up. The name and repeat rows open editor activities for result, and onActivityResult writes
 * their text back by tag. Save asks for confirmation, then inserts or updates through ClockDao and
 * restarts PersonalClockService so that the alarms are registered again.
 */
package com.obdera.chinaacc.pad.app.ui.clock;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.baseui.activity.view.LoadingView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.ui.clock.adapter.NumericWheelAdapter;
import com.obdera.chinaacc.pad.app.ui.clock.data.ClockDao;
import com.obdera.chinaacc.pad.app.ui.clock.data.ClockItem;
import com.obdera.chinaacc.pad.app.ui.clock.pages.TimeWheelView;
import com.obdera.chinaacc.pad.app.ui.clock.pages.WheelScrollListener;
import com.obdera.chinaacc.pad.app.ui.widget.ConfirmDialog;

import java.util.Calendar;

/**
 * “个人闹铃”设置界面
 */
public class PersonalClockSettingActivity extends BaseActivity implements View.OnClickListener {

	// 闹铃滚轮对象
	TimeWheelView hourWheel;
	/**
	 * Minute wheel, shown two-digit through its adapter's "%02d" format.
	 */
	TimeWheelView minuteWheel;

	// 底部控件
	private TextView titleText;
	/**
	 * Tapping this row opens the name editor; the period row opens the repeat editor.
	 */
	private RelativeLayout nameRow;
	// 选择的时间
	private String selectedTime;
	// 闹铃实体类
	private ClockItem clockInfo;
	// 获取当前闹铃位置，判断闹铃是已有的还是新添加的
	private String clockPosition;
	/**
	 * Shows the repeat text ("仅一次", "每天" or a list of weekdays), which is stored as the clock's
	 * repeat value.
	 */
	private TextView priorityText;
	private RelativeLayout periodRow;
	// 控件
	private TextView barTitle;
	private TextView leftButton;
	private TextView rightButton;
	private View titleBar;

	/**
	 * These three hooks return null, so the base activity gets no custom error view, title bar or
	 * loading view; this screen uses its own title layout instead.
	 */
	@Override
	public ErrorView createErrorView() {
		return null;
	}

	@Override
	public TitleBar createTitleBar() {
		return null;
	}

	@Override
	public LoadingView createLoadingView() {
		return null;
	}

	@Override
	protected void release() {
	}

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.phone_layout_clock);
	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void init() {
		// The save, title and back controls are found inside the included title layout, not at the
		// activity level.
		this.titleBar = findViewById(R.id.clock_setting_title);
		this.rightButton = (TextView) titleBar.findViewById(R.id.bar_right);
		this.rightButton.setText("保存");

		this.barTitle = (TextView) titleBar.findViewById(R.id.bar_title);
		this.barTitle.setText("设置闹钟");
		this.leftButton = (TextView) titleBar.findViewById(R.id.bar_left);
		titleText = (TextView) findViewById(R.id.personal_clock_title);
		priorityText = (TextView) findViewById(R.id.personal_clock_prider);
		nameRow = (RelativeLayout) findViewById(R.id.personal_clock_relative);
		periodRow = (RelativeLayout) findViewById(R.id.period_layout);
		hourWheel = (TimeWheelView) findViewById(R.id.hour);
		// The two wheels get different styles (1 and 2) for their positions in the picker.
		hourWheel.setBgstaly(1);
		hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
		hourWheel.setCyclic(true);
		minuteWheel = (TimeWheelView) findViewById(R.id.mins);
		// 分钟显示两位，如 01:20 格式
		minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		minuteWheel.setBgstaly(2);
		minuteWheel.setCyclic(true);
		// 添加changing listener同步设置当前时间
		hourWheel.addChangingListener(scrollListener);
		minuteWheel.addChangingListener(scrollListener);
		// 加载当前设置的闹铃
		loadClock();

	}

	/**
	 * One listener serves both wheels, so a change on either one rebuilds the full time string
	 * from both current items.
	 */
	private WheelScrollListener scrollListener = new WheelScrollListener() {
		@Override
		public void onChanged(TimeWheelView wheel, int oldValue, int newValue) {
			// 当选择改变的时候，设置小时和分钟
			updateSelectedTime(hourWheel, minuteWheel);
		}
	};

	// 弹出文本编辑页面
	private void openEditor(Class aclass, String clockName) {
		// The current text goes out under "clockTime", and the editor is expected to return it
		// with a "tag" and "result" through onActivityResult. Request code 0 is shared by both
		// editors.
		Intent intent = new Intent(PersonalClockSettingActivity.this, aclass);
		intent.putExtra("clockTime", clockName);
		startActivityForResult(intent, 0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left:
			finish();
			break;
		case R.id.bar_right:
			// A non-empty position means an existing clock is edited: after confirmation it is
			// updated in place under its old time key.
			if (!"".equals(clockPosition)) {
				final ConfirmDialog dialog = new ConfirmDialog(PersonalClockSettingActivity.this);
				dialog.show();
				ConfirmDialog.ConfirmDialogViews vs = dialog.getPromptLayout();
				// The confirm text warns that alarms may be delayed on some systems; the dialog
				// cannot be cancelled by back or by an outside tap, only by its buttons.
				vs.messageView.setText("小米系统会有延时，确定保存吗？");
				vs.exitButton.setText("确定");
				dialog.setExitClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						updateClock();
						finish();
					}
				});
				dialog.setCancelable(false);
			} else {
				// For a new clock, saving stops with a toast when a stored clock at the selected
				// time already has a repeat value.
				if (hasClock(selectedTime) && "".equals(clockPosition)) {
					ClockTips.show(this, R.drawable.course_labelzy, R.string.personal_has_clock);
					break;
				}
				final ConfirmDialog dialog = new ConfirmDialog(PersonalClockSettingActivity.this);
				dialog.show();
				ConfirmDialog.ConfirmDialogViews vs = dialog.getPromptLayout();
				vs.messageView.setText("小米系统会有延时，确定保存吗？");
				vs.exitButton.setText("确定");
				dialog.setExitClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						saveClock();
						finish();
					}
				});
				dialog.setCancelable(false);

			}
			break;
		case R.id.personal_clock_relative:
			// 闹铃名字的输入
			openEditor(PersonalClockNameActivity.class, this.titleText.getText().toString().trim());
			break;
		case R.id.period_layout:
			openEditor(PersonalClockWeekActivity.class, this.priorityText.getText().toString().trim());
			break;
		default:

			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放资源
		((BaseApplication) getApplication()).getActivityManager().removeActivity(this);

	}

	/**
	 * Pads each part to two digits; hour 7 and minute 5 give "07:05", and hour 13 and minute 45
	 * give "13:45".
	 */
	private void updateSelectedTime(TimeWheelView hourWheel, TimeWheelView minuteWheel) {
		int hour = hourWheel.getCurrentItem();
		int min = minuteWheel.getCurrentItem();
		StringBuffer tempTime = new StringBuffer();
		if (hour < 10) {
			tempTime.append("0");
		}
		tempTime.append(hour + ":");

		if (min < 10) {
			tempTime.append("0");
		}
		this.selectedTime = tempTime.append(min).toString();
	}

	/**
	 * 保存闹铃
	 */
	private void saveClock() {
		// 保存闹铃到数据库中
		clockInfo = new ClockItem();
		// 设置闹铃名称
		clockInfo.setName(this.titleText.getText().toString().trim());
		// 设置闹铃显示
		clockInfo.setVisible("1");
		// 设置闹铃已经打开
		clockInfo.setOpen("1");
		// 设置时间
		clockInfo.setTime(this.selectedTime);
		// 设置闹铃是否有效，强制提醒
		clockInfo.setTag("1");
		// 设置闹铃是否重复
		clockInfo.setRepeat(this.priorityText.getText().toString().trim());
		// 添加到数据库
		ClockDao.insert(clockInfo);
		// 启动闹铃服务
		Intent intent = new Intent(getApplicationContext(), PersonalClockService.class);
		startService(intent);
	}

	/**
	 * 更新闹铃
	 */
	private void updateClock() {
		// Builds a fresh item with the same flags as saveClock; ClockDao then updates the record
		// found by the old time key in clockPosition.
		ClockItem item = new ClockItem();
		// 设置闹铃名称
		item.setName(this.titleText.getText().toString().trim());
		// 设置闹铃显示
		item.setVisible("1");
		// 设置闹铃已经打开
		item.setOpen("1");
		// 设置时间
		item.setTime(this.selectedTime);
		// 设置闹铃是否有效||强制提醒
		item.setTag("1");
		// 设置闹铃是否重复
		item.setRepeat(this.priorityText.getText().toString().trim());
		// 更新数据库
		ClockDao.updateItem(item, clockPosition);
		// 重新开启闹铃
		Intent intent = new Intent(getApplicationContext(), PersonalClockService.class);
		startService(intent);
	}

	/**
	 * 加载已有的ClockItem
	 */
	public void loadClock() {
		// The caller has to supply "clockPosition"; getExtras() is dereferenced directly.
		clockPosition = this.getIntent().getExtras().getString("clockPosition");
		// 如果获得到的闹铃position不是""则为闹铃编辑
		if (!"".equals(clockPosition)) {
			ClockItem item = ClockDao.queryByTime(clockPosition);
			String selectedTime = item.getTime();
			// Fixed-position parsing relies on the stored "HH:mm" form: "07:05" gives hour 7 and
			// minute 5, which then select those wheel positions.
			String hour = selectedTime.substring(0, 2);
			String min = selectedTime.substring(3, 5);
			int elhour = Integer.parseInt(hour);
			int elmin = Integer.parseInt(min);
			this.hourWheel.setCurrentItem(elhour);
			this.minuteWheel.setCurrentItem(elmin);
			this.titleText.setText(item.getName());
			this.priorityText.setText(item.getRepeat());
		} else {
			// 如果为"",闹铃第一次设置，当前时间
			Calendar c = Calendar.getInstance();
			// A new clock starts at the current time, with the default name "闹钟" and the repeat
			// set to "仅一次".
			int curHour = c.get(Calendar.HOUR_OF_DAY);
			int curMiunte = c.get(Calendar.MINUTE);
			this.hourWheel.setCurrentItem(curHour);
			this.minuteWheel.setCurrentItem(curMiunte);
			this.titleText.setText("闹钟");
			this.priorityText.setText("仅一次");
		}
	}

	/**
	 * Despite the parameter name, this receives a time string. Any exception from the lookup is
	 * swallowed and leaves repeat as "", so an unknown time reports false.
	 */
	private boolean hasClock(String clockPosition) {
		ClockItem item = new ClockItem();
		String repeat = "";
		try {
			item = ClockDao.queryByTime(clockPosition);
			repeat = item.getRepeat();
		} catch (Exception e) {
		}
		if (repeat != null && !"".equals(repeat)) {
			return true;
		}
		return false;
	}

	/**
	 * 当从闹铃名称和闹铃重复界面传回来结果时执行
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Tag "0" carries a new name and tag "1" a repeat text; any other tag is ignored.
		String tag = data.getExtras().getString("tag");
		String result = data.getExtras().getString("result");
		if (tag.equals("0")) {
			this.titleText.setText(result);
		} else if (tag.equals("1")) {
			this.priorityText.setText(result);
		}
	}

	@Override
	protected void setListeners() {
		this.rightButton.setOnClickListener(this);
		this.leftButton.setOnClickListener(this);
		// 闹铃名称设置
		this.nameRow.setOnClickListener(this);
		this.periodRow.setOnClickListener(this);

	}

	@Override
	protected void handleMessage() {

	}

}
