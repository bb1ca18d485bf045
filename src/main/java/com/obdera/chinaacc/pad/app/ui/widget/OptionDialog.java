/*
 * Shows a centred dialog with three stacked menu rows and reports a tap by sending a message
 * rather than calling back. The constructor stores parallel arrays of labels and message ids plus
 * a highlight index. onCreate builds the rows through buildLayout and createItemView, then sizes
 * the window. Each row dismisses the dialog and sends its matching id to the given Handler. labels
 * and messageIds must therefore each hold at least three entries in the same order, or building or
 * tapping throws ArrayIndexOutOfBoundsException.
 */
package com.obdera.chinaacc.pad.app.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.startup.ui.BaseDialog;
import com.obdera.chinaacc.pad.R;
import com.obdera.framework.util.DensityUtil;

/**
 * <p>
 * <strong>功能:选项提示框<strong>
 * </p>
 * <p>
 * 实现菜单选择的布局、以及处理效果的点击
 * </p>
 */
public class OptionDialog extends BaseDialog {

	Activity activity;

	public static final int PRIMARY_COLOR = Color.parseColor("#1f92ff");

	// 要显示的选项
	private String[] labels; // 选项
	private int[] messageIds; // 消息Id
	/**
	 * Only 0 or 1 colours a row in the highlight blue; any other value, such as -1, leaves every
	 * row dark, and the third row can never be highlighted.
	 */
	private int highlightIndex; // 要高亮的item

	private Handler handler; // 点击触发的事件

	/**
	 * 
	 * @param labels
	 *            选项标签
	 * @param messageIds
	 *            选项消息ID
	 * @param highlightIndex
	 *            高亮显示选项的索引
	 * @param handler
	 *            选项点击触发的事件
	 */
	public OptionDialog(Context context, String[] labels, int[] messageIds,
			int highlightIndex, Handler handler) {
		super(context);
		// The cast throws ClassCastException if the dialog is created with a context that is not
		// an Activity.
		this.activity = (Activity) context; // 基础的Activity
		this.handler = handler;
		this.messageIds = messageIds; // 消息id
		this.labels = labels; // 标签
		this.highlightIndex = highlightIndex; // 索引
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buildLayout();
		int screenWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		// The dialog is a quarter of the display width; for example, a 2048-pixel-wide display
		// gives a 512-pixel dialog, centred.
		setWindowLayout(screenWidth / 4, Gravity.CENTER);
	}

	/**
	 * 构建选项提示框的布局
	 */
	private void buildLayout() {
		// 线性布局
		layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		View menu1 = null;
		View menu2 = null;
		View menu3 = null;
		// 根据索引 設定预选状态
		if (highlightIndex == 0) {
			// 第1个预选
			menu1 = createItemView(new OptionMenuItem(labels[0], Color
					.parseColor("#0e9cfa")));
			menu2 = createItemView(new OptionMenuItem(labels[1], Color
					.parseColor("#222222")));
		} else if (1 == highlightIndex) {
			// 第2个预选
			menu1 = createItemView(new OptionMenuItem(labels[0], Color
					.parseColor("#222222")));
			menu2 = createItemView(new OptionMenuItem(labels[1], Color
					.parseColor("#0e9cfa")));
		} else {
			menu1 = createItemView(new OptionMenuItem(labels[0], Color
					.parseColor("#222222")));
			menu2 = createItemView(new OptionMenuItem(labels[1], Color
					.parseColor("#222222")));
		}
		// The third row always uses the dark colour, whatever highlightIndex is.
		menu3 = createItemView(new OptionMenuItem(labels[2], Color
				.parseColor("#222222")));
		// 选项3
		menu3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes first, and the id is then queued on the handler, so the
				// handler's work runs after the menu is gone.
				dismiss();
				handler.sendEmptyMessage(messageIds[2]);
			}
		});
		// 选项1
		menu1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				handler.sendEmptyMessage(messageIds[0]);
			}
		});
		// 选项2
		menu2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				handler.sendEmptyMessage(messageIds[1]);
			}
		});
		// Rows are added in label order, so child 0, 1 and 2 line up with labels and messageIds at
		// the same index.
		layout.addView(menu1);
		layout.addView(menu2);
		layout.addView(menu3);
		setContentView(layout);
	}

	// 菜单布局
	private LinearLayout layout;

	/**
	 * 创建菜单项
	 */
	private View createItemView(OptionMenuItem menuItem) {
		@SuppressLint("InflateParams")
		View itemView = View.inflate(getContext(), R.layout.personal_item, null);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemView
				.findViewById(R.id.line).getLayoutParams();
		// A left margin of zero lets the divider line span the full row width.
		params.leftMargin = 0;
		// INVISIBLE hides the arrow but keeps its space, so the row width is unchanged.
		itemView.findViewById(R.id.iv_arrow).setVisibility(View.INVISIBLE);
		TextView itemNameView = (TextView) itemView
				.findViewById(R.id.item_name);
		// The padding scales with screen density; for example, density 2.0 gives 16 pixels above
		// and below the text.
		int padding = (int) (DensityUtil.density * 8.0F);
		itemNameView.setPadding(0, padding, 0, padding);
		itemNameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		itemNameView.setTextColor(menuItem.color);
		itemNameView.setText(menuItem.text);
		itemNameView.setGravity(Gravity.CENTER);
		// Any drawables from the row layout are cleared so the text alone is centred.
		itemNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				null);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemNameView
				.getLayoutParams();
		// The cast assumes the text view sits in a RelativeLayout; centring it there makes the
		// label sit in the middle of the row.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		return itemView;
	}

	/**
	 * 菜单项
	 * 
	 */
	public static class OptionMenuItem {
		/**
		 * The colour is a packed ARGB int, as returned by Color.parseColor.
		 */
		public int color;
		public String text;

		public OptionMenuItem(String text, int color) {
			this.text = text;
			this.color = color;
		}
	}

}
