/*
 * Full-screen viewer for an image file whose path arrives in the "path" intent extra. init reads
 * the path and sets the fullscreen flag. findViews wires the close, enlarge and shrink buttons to
 * onClick. handleMessage decodes the file into bitmap and shows it in a PhotoView, and onDestroy
 * recycles that bitmap. Tapping the image or pressing close finishes the activity with a fade.
 */
package com.obdera.chinaacc.pad.exam.newexam.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.baseui.activity.view.LoadingView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.baseui.picture.imagewidget.PhotoView;
import com.obdera.baseui.picture.imagewidget.PhotoViewHelper;
import com.obdera.chinaacc.pad.R;
import com.obdera.framework.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * @Description: 点击图片，放大图片显示
 */
public class ImageZoomAct extends BaseActivity implements View.OnClickListener {

    private PhotoView photoView;
    private Button closeButton;
    private Button enlargeButton;
    private Button narrowButton;
    private String imagePath;
    private Bitmap bitmap = null;
    /**
     * Current zoom level, which is pushed to photoView on every button press. Starting at 1.0, it
     * moves in steps of 2.0.
     */
    float scale = 1.0f;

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
        setContentView(R.layout.view_read_show_image);

    }

    @Override
    protected void init() {
        imagePath = getIntent().getStringExtra("path");
        // 全屏显示
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void findViews() {
        photoView = (PhotoView) this.findViewById(R.id.show_image);
        photoView.setMaxScale(5.0f);
        closeButton = (Button) this.findViewById(R.id.close_image_btn);
        enlargeButton = (Button) this.findViewById(R.id.enlarge_image_btn);
        narrowButton = (Button) this.findViewById(R.id.narrow_image_btn);

        closeButton.setOnClickListener(ImageZoomAct.this);
        enlargeButton.setOnClickListener(ImageZoomAct.this);
        narrowButton.setOnClickListener(ImageZoomAct.this);
    }

    @Override
    protected void setListeners() {
        photoView.setOnViewTapListener(new PhotoViewHelper.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
    }

    @Override
    protected void handleMessage() {
        if (!StringUtil.isEmpty(imagePath)) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            try {
                // If the file is missing, the exception is printed and bitmap stays null, so the
                // view receives null.
                bitmap = BitmapFactory.decodeStream(new FileInputStream(
                        new File(imagePath)), null, options);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            photoView.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is recycled only if it was decoded and not recycled already.
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_image_btn:
                finish();
                break;
            case R.id.enlarge_image_btn:
                // Steps up by 2 until the value exceeds 10: 1, 3, 5, 7, 9, 11, then it stays at
                // 11.
                scale = (scale > 10.0f) ? scale : scale + 2.0f;
                photoView.setScale(scale);
                break;
            case R.id.narrow_image_btn:
                // Steps down by 2 and stops only at exactly 1.0. From the odd whole values reached
                // by enlarging it lands on 1, for example 5 to 3 to 1.
                scale = (scale == 1.0f) ? scale : scale - 2.0f;
                photoView.setScale(scale);
                break;
            default:
                break;
        }
    }

    /**
     * 关闭时使用淡入淡出动画
     */
    @Override
    public void finish() {
        super.finish();
        // The fade animation is applied after finish, so every close path, including image taps,
        // uses it.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
