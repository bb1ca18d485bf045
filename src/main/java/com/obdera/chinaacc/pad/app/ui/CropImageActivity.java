/*
 * Crops a photo taken with the camera or picked from the gallery to a square, shrinks it, uploads
 * it as the user's avatar, then returns the bitmap to the caller. onCreate sets the layout, then
 * calls initViews, loadImage and setCropClickListener in that order, because both later steps use
 * views found in initViews. loadImage decodes the source and corrects its rotation.
 * PhotoUploadService is a shared singleton whose target size is set before each use: screen size
 * for decoding, 160 by 160 for the saved avatar.
 */
package com.obdera.chinaacc.pad.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.common.util.PhotoUploadService;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.util.ResourceUtil;
import com.obdera.chinaacc.pad.app.ui.cropper.CropImageView;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DensityUtil;

import java.io.FileNotFoundException;

public class CropImageActivity extends Activity {
	/**
	 * The full decoded source image, recycled in onDestroy.
	 */
	private Bitmap sourceBitmap;
	/**
	 * Crop aspect ratio, kept across state saving under ASPECT_RATIO_X and ASPECT_RATIO_Y; 10 by
	 * 10 gives a square.
	 */
	private int aspectRatioX = 10;
	private int aspectRatioY = 10;
	private CropImageView cropImageView;
	private ImageView cropButton, cancelButton;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("ASPECT_RATIO_X", aspectRatioX);
		outState.putInt("ASPECT_RATIO_Y", aspectRatioY);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		aspectRatioX = savedInstanceState.getInt("ASPECT_RATIO_X");
		aspectRatioY = savedInstanceState.getInt("ASPECT_RATIO_Y");
	}

	private void initViews() {
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		cropImageView.setFixedAspectRatio(true);
		cropImageView.setAspectRatio(aspectRatioX, aspectRatioY);// 注意：这里不明白为什么一定是要10，10
		cropImageView.setGuidelines(0);
		cropImageView.setAspectRatio(10, 10);// 注意：这里不明白为什么一定是要10，10
		cropButton = (ImageView) findViewById(R.id.btn_crop);
		cancelButton = (ImageView) findViewById(R.id.btn_cancel);
		cropButton.setImageDrawable(ResourceUtil.createSelector(getResources()
				.getDrawable(R.drawable.photo_btn_ok_normal), getResources()
				.getDrawable(R.drawable.photo_btn_ok_pressed)));
		cancelButton.setImageDrawable(ResourceUtil
				.createSelector(getResources().getDrawable(
						R.drawable.photo_btn_cancel_normal), getResources()
						.getDrawable(R.drawable.photo_btn_cancel_pressed)));
		// Margins need the measured button width, which exists only after layout, so they are set
		// in a one-shot layout listener that removes itself. The same gap goes right of the crop
		// button and left of the cancel button: with a 1280 px screen and a 160 px button it is
		// (1280 - 160 * 3) / 4 = 200 px.
		cropButton.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropButton
								.getLayoutParams();
						layoutParams.rightMargin = (DensityUtil.screenWidth - cropButton
								.getMeasuredWidth() * 3) / 4;
						layoutParams = (RelativeLayout.LayoutParams) cancelButton
								.getLayoutParams();
						layoutParams.leftMargin = (DensityUtil.screenWidth - cropButton
								.getMeasuredWidth() * 3) / 4;
						cropButton.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
		// Cancel closes without setting a result, so the caller receives RESULT_CANCELED.
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 以下2行必须放在代码顶部，否则前面写了加载布局组件等的代码的话，程序会报错。
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.crop_layout);

		initViews();
		loadImage();
		setCropClickListener();
	}

	private void setCropClickListener() {
		cropButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bitmap croppedImage;
				try {
					croppedImage = cropImageView.getCroppedImage();
					// Switches the shared service to the 160 by 160 avatar size before
					// compressing, replacing the screen size set in loadImage.
					PhotoUploadService.getInstance().setSize(160, 160);
					try {
						// 把剪切图片压缩,并存入本地.
						croppedImage = PhotoUploadService.getInstance().compressAndSave(croppedImage,
								CropImageActivity.this);
						// The upload runs only when compressAndSave returns a bitmap. If it
						// returns null, null is still sent back as the result. If it throws
						// FileNotFoundException, the uncompressed crop is sent instead.
						if (croppedImage != null) {
							// 用户登录设置头像
							PhotoUploadService.getInstance().uploadAvatar(UserSession.getUid(),
									croppedImage, CropImageActivity.this);
						}
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
					Intent intent1 = new Intent();
					Bundle bundle = new Bundle();
					// Returned under "extra-data" with RESULT_OK; any other exception in this
					// block is logged and the screen stays open with no result.
					bundle.putParcelable("extra-data", croppedImage);
					intent1.putExtras(bundle);
					setResult(RESULT_OK, intent1);
					finish();
				} catch (Exception e) {
					Logger.error("CropImageActivity", e.toString());
				}
			}
		});

	}

	/**
	 * 获取拍照或相册中的图片,进行显示
	 */
	private void loadImage() {
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		int degree = 0;
		PhotoUploadService uploadService = PhotoUploadService.getInstance();
		// 根据屏幕当前的宽高,缩放加载相册中的图片
		uploadService.setSize(DensityUtil.screenWidth, DensityUtil.screenHeight);
		// type must be "camera", with a file path in "path", or "gallery", with the picker's
		// result Intent nested under "intent"; any other value leaves no image shown.
		if (type.equals("camera")) {
			String path = intent.getStringExtra("path");
			try {
				// 每次点击都要进行旋转角度的初始化.
				degree = PhotoUploadService.getExifRotation(path);
				sourceBitmap = uploadService.decodeFile(path);
			} catch (FileNotFoundException e1) {
				// A missing file leaves sourceBitmap null, so nothing is shown.
				e1.printStackTrace();
			}
		} else if (type.equals("gallery")) {
			try {
				Intent intent1 = (Intent) intent
						.getParcelableExtra("intent");
				Uri uri = intent1.getData();
				Bundle bundle = intent1.getExtras();
				// A bitmap inline in the extras under "data" is used first. Only when it is absent
				// and a URI exists is the image decoded from the URI, with its rotation read from
				// the content provider. Without extras, the URI path is taken directly.
				if (bundle != null) {
					sourceBitmap = (Bitmap) bundle.get("data");
					if (sourceBitmap == null && uri != null) {
						degree = getImageOrientation(uri);
						sourceBitmap = uploadService.decodeUri(uri, this);
					}
				} else {
					if (uri != null) {
						degree = getImageOrientation(uri);
						sourceBitmap = uploadService.decodeUri(uri, this);
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// Rotation is applied after the bitmap is set, and skipped when it is 0.
		if (sourceBitmap != null) {
			cropImageView.setImageBitmap(sourceBitmap);
		}
		if (degree != 0) {
			cropImageView.rotateImage(degree);
		}
	}

	/**
	 * 部分手机从相册中选择图片,拍照保存后的照片或相册中的原图都要进行旋转.
	 * 
	 * @param uri
	 *            相册中选择的图片地址
	 * @return 返回旋转角度
	 */
	private int getImageOrientation(Uri uri) {
		// Reads the "orientation" column of the first row for the URI. A null cursor, an empty or
		// non-numeric value, or any exception yields 0. Example: a stored value of "90" returns
		// 90.
		int degree = 0;
		Cursor cur = getContentResolver()
				.query(uri, null, null, null, null);
		if (cur != null) {
			try {
				cur.moveToFirst();
				int columnIndex = cur
						.getColumnIndex("orientation");
				String orientationString = cur.getString(columnIndex);
				if (orientationString != null && !"".equals(orientationString)) {

					try {
						degree = Integer.parseInt(orientationString);
					} catch (NumberFormatException ex) {
						ex.printStackTrace();
					}
				}
				cur.close();
			} catch (Exception e) {
				Logger.error("CropImage", "get orientation error");
			}
		}
		return degree;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded so a bitmap that is already recycled is not recycled twice.
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
		}
		System.gc();
	}
}
