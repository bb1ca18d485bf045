package com.obdera.chinaacc.pad.app.ui.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 裁剪视图：显示图片，中间画出按宽高比的最大裁剪框，getCroppedImage 取框内的图
 */
public class CropImageView extends ImageView {

	private Bitmap bitmap;
	private boolean fixedAspectRatio = true;
	private int aspectRatioX = 1;
	private int aspectRatioY = 1;
	private int guidelines;
	private final Paint framePaint = new Paint();

	public CropImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void setFixedAspectRatio(boolean fixed) {
		this.fixedAspectRatio = fixed;
	}

	public void setAspectRatio(int x, int y) {
		this.aspectRatioX = x;
		this.aspectRatioY = y;
		invalidate();
	}

	/** 0 不显示参考线 */
	public void setGuidelines(int guidelines) {
		this.guidelines = guidelines;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		this.bitmap = bm;
		super.setImageBitmap(bm);
	}

	public void rotateImage(int degrees) {
		if (bitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
	}

	/** 图片中按宽高比的最大居中区域：left, top, width, height */
	private int[] cropRect(int width, int height) {
		int cropW = width;
		int cropH = height;
		if (fixedAspectRatio) {
			cropH = width * aspectRatioY / aspectRatioX;
			if (cropH > height) {
				cropH = height;
				cropW = height * aspectRatioX / aspectRatioY;
			}
		}
		return new int[] { (width - cropW) / 2, (height - cropH) / 2, cropW, cropH };
	}

	public Bitmap getCroppedImage() {
		int[] r = cropRect(bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, r[0], r[1], r[2], r[3]);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null) {
			return;
		}
		int[] r = cropRect(getWidth(), getHeight());
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.WHITE);
		framePaint.setStrokeWidth(3);
		canvas.drawRect(r[0], r[1], r[0] + r[2], r[1] + r[3], framePaint);
		if (guidelines != 0) {
			for (int i = 1; i < 3; i++) {
				canvas.drawLine(r[0] + r[2] * i / 3f, r[1], r[0] + r[2] * i / 3f, r[1] + r[3], framePaint);
				canvas.drawLine(r[0], r[1] + r[3] * i / 3f, r[0] + r[2], r[1] + r[3] * i / 3f, framePaint);
			}
		}
	}
}
