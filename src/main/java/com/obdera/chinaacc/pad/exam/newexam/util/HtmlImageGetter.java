/*
 * Supplies images for HTML text shown in a TextView, keeping downloaded images only as files in
 * the cache directory. getDrawable maps each address to a cache file and returns an existing,
 * decodable file at once, sized by getSuitableSize. Otherwise it returns a ScaledDrawable
 * placeholder built from the launcher icon, while an ImageDownloadTask fetches the address in the
 * background and writes it to that file. On the main thread the task then swaps the decoded image
 * into the placeholder and re-sets the TextView's text.
 */
package com.obdera.chinaacc.pad.exam.newexam.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.framework.log.Logger;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 文本中的图片解析，包括下载，load到内存等
 */
public class HtmlImageGetter implements Html.ImageGetter {

    private Context context;
    private TextView textView;

    public HtmlImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    /**
     * Each path getDrawable computes is appended here, duplicates included; the list is created on
     * first use.
     */
    private ArrayList<String> cachedPaths;

    @Override
    public Drawable getDrawable(String source) {
        Logger.log("MyImageGetter", source);
        String fileName = CommonUtils.toFileName(source);
        String cacheDir = StorageUtils.getCacheDirectory(context).getAbsolutePath();
        String[] suffixSplit = source.split("\\.");
        String fullFileName = cacheDir + "/" + fileName + "." + suffixSplit[suffixSplit.length - 1];
        if (cachedPaths == null) {
            cachedPaths = new ArrayList<>();
        }
        cachedPaths.add(fullFileName);
        Drawable d;
        File file = new File(fullFileName);
        // A file that exists but fails to decode falls through to the download branch, which
        // overwrites it.
        if (file.exists()) {
            d = Drawable.createFromPath(fullFileName);
            if (d != null) {
                int[] size = getSuitableSize(d.getIntrinsicWidth(), d.getIntrinsicHeight());
                d.setBounds(0, 0, size[0], size[1]);
                return d;
            }
        }


        Resources res = context.getResources();
        ScaledDrawable dd = new ScaledDrawable(res.getDrawable(R.drawable.ic_launcher));
        d = dd;
        // The argument order matters: downloadImage reads params[0] as the save path and params[1]
        // as the URL.
        new ImageDownloadTask(dd).execute(fullFileName, source);
        return d;
    }


    /**
     * Limits are half the screen in each direction, and smaxLimits is half of maxWidth, used for
     * both sides. On a 1280x800 screen that gives 640, 400 and 320. A 100x50 image gives ws=3 and
     * hs=6; the smaller factor is used, so the result is 300x150. A 400x100 image gives ws=0 and
     * stays unchanged.
     */
    private int[] getSuitableSize(int w, int h) {
        Logger.log("getSuitableSize", "w.h = " + w + "." + h);
        int[] screenSize = CommonUtils.getScreenSize(context);
        int maxWidth = screenSize[0] / 2;
        int maxHeight = screenSize[1] / 2;
        int[] suitable = new int[2];
        int smaxLimits = maxWidth / 2;
        //如果宽或者高都小于最大限制，则缩放到最大限制的1/2
        if (w < maxWidth && h < maxHeight) {
            //已经足够大，就不进行缩放了，否则按整数倍放大
            if (w > smaxLimits && h > smaxLimits) {
                suitable[0] = w;
                suitable[1] = h;
            } else {
                int ws = smaxLimits / w;
                int hs = smaxLimits / h;
                if (ws == 0 || hs == 0) {
                    suitable[0] = w;
                    suitable[1] = h;
                } else {
                    if (ws > hs) {
                        suitable[0] = w * hs;
                        suitable[1] = h * hs;
                    } else {
                        suitable[0] = w * ws;
                        suitable[1] = h * ws;
                    }
                }
            }
        } else {
            // Width is checked first. 700x300 becomes 640x274, and 300x500 becomes 240x400. When
            // both sides exceed their limits only width is scaled, so 700x900 becomes 640x822.
            if (w >= maxWidth) {
                //按照比例缩放高
                double s = (double) w / maxWidth;
                int nh = (int) (h / s);
                suitable[0] = maxWidth;
                suitable[1] = nh;
            } else if (h >= maxHeight) {
                //需要按照比例缩小宽
                double s = (double) h / maxHeight;
                int nw = (int) (w / s);
                suitable[0] = nw;
                suitable[1] = maxHeight;
            }
        }
        Logger.log("getSuitableSize", "suitable.w.h = " + suitable[0] + "." + suitable[1]);
        return suitable;
    }


    /**
     * The wrapper object never changes, so the text keeps drawing it while the image it delegates
     * to is swapped.
     */
    public class ScaledDrawable extends BitmapDrawable {
        private Drawable drawable;

        public ScaledDrawable(Drawable d) {
            this.attachDrawable(d);
        }

        private void attachDrawable(Drawable d) {
            this.drawable = d;
            // Bounds are recomputed on every attach, so swapping in the downloaded image also
            // resizes the placeholder.
            int[] size = getSuitableSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The wrapper and the inner drawable get the same bounds.
            drawable.setBounds(0, 0, size[0], size[1]);
            this.setBounds(0, 0, size[0],
                    size[1]);
        }

        @Override
        public void draw(Canvas canvas) {
            drawable.draw(canvas);
        }
    }

    // 网络图片下载后保存为本地文件，不做内存缓存
    private class ImageDownloadTask extends AsyncTask<String, Void, Drawable> {

        /**
         * The placeholder is the same object getDrawable returned. It also serves as the failure
         * result, which applyDrawable recognizes and ignores.
         */
        private ScaledDrawable placeholder;

        public ImageDownloadTask(ScaledDrawable placeholder) {
            this.placeholder = placeholder;
        }

        // 网络图片下载并暂存为本地图片
        protected Drawable downloadImage(String... params) {
            String savePath = params[0], url = params[1];
            InputStream is = null;
            try {
                HttpGet httpRequest = new HttpGet(url);
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httpRequest);
                HttpEntity entity = new BufferedHttpEntity(response.getEntity());
                is = entity.getContent();
            } catch (Exception e) {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e1) {
                    }
                }
            }
            // A null stream means the request failed, so the launcher icon stays shown.
            if (is == null) {
                return placeholder;
            }
            try {
                // 暂存为本地图片
                File file = new File(savePath);
                String dir = file.getParent();
                File dirFolder = new File(dir);
                if (!dirFolder.exists()) {
                    dirFolder.mkdirs();
                }
                file.createNewFile();
                // The stream is closed after writing, and a partially written file stays on
                // disk; the next getDrawable finds it and tries to decode it.
                FileOutputStream baos = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    baos.flush();
                } finally {
                    baos.close();
                }

                // 读取本地图片
                return Drawable.createFromPath(savePath);
            } catch (Exception e) {
            }
            return placeholder;
        }

        // 下载完成后替换占位图并刷新文本
        protected void applyDrawable(Drawable result) {
            super.onPostExecute(result);
            // A null result (the saved file would not decode) or the placeholder itself leaves the
            // icon in place.
            if (result != null && result != placeholder) {
                placeholder.attachDrawable(result);
                try {
                    if (textView.getText() != null) {
                        // Setting the text to itself makes the TextView lay out again, now using
                        // the placeholder's new bounds.
                        textView.setText(textView.getText());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * AsyncTask runs this on a background thread, keeping the network and file work off the
         * main thread.
         */
        @Override
        protected Drawable doInBackground(String... params) {
            return downloadImage(params);
        }

        /**
         * AsyncTask runs this on the main thread, where applyDrawable may update the TextView.
         */
        @Override
        protected void onPostExecute(Drawable result) {
            applyDrawable(result);
        }
    }
}
