package com.obdera.chinaacc.pad.exam.newexam.view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;

import com.obdera.chinaacc.pad.exam.newexam.util.CommonUtils;
import com.obdera.chinaacc.pad.exam.newexam.util.HtmlImageGetter;
import com.obdera.chinaacc.pad.exam.newexam.util.ShowImageActivity;

/**
 * 题目、选项、解析的内容视图：显示带图片的 html 文字，点图片时整页放大显示
 */
public class CommonContentView extends TextView {

	public CommonContentView(Context context) {
		super(context);
	}

	public CommonContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setContent(String content) {
		setText(content == null ? "" : Html.fromHtml(content, new HtmlImageGetter(getContext(), this), null));
	}

	/**
	 * 以给定颜色显示内容
	 */
	public void setContent(String content, String color) {
		setContent("<font color=\"" + color + "\">" + (content == null ? "" : content) + "</font>");
	}

	public void setContentTextSize(int sizePx) {
		setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
		setLineSpacing(CommonUtils.getLineSpacing(sizePx), 1f);
	}

	public void setTextColorValue(int colorResId) {
		setTextColor(getResources().getColor(colorResId));
	}

	/**
	 * 换肤标记
	 */
	public void setTextTagValue(String tag) {
		setTag(tag);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getText() instanceof Spanned && getLayout() != null) {
			Layout layout = getLayout();
			int line = layout.getLineForVertical((int) event.getY() - getTotalPaddingTop() + getScrollY());
			int offset = layout.getOffsetForHorizontal(line, event.getX() - getTotalPaddingLeft() + getScrollX());
			ImageSpan[] images = ((Spanned) getText()).getSpans(offset, offset, ImageSpan.class);
			if (images.length > 0) {
				Intent intent = new Intent(getContext(), ShowImageActivity.class);
				intent.putExtra("content", "<img src=\"" + images[0].getSource() + "\"/>");
				getContext().startActivity(intent);
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
