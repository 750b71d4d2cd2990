/*
 * Lets the user pick a crop area of a photo with a fixed aspect ratio and returns the cropped
 * image as a new file. onCreate checks the ratio and path extras, inflates the layout, and loads
 * the photo on a worker thread. The handler receives messages with what 0 to set up the crop view,
 * and what 1 when the OK button's cropping thread has saved the result. Cancel or any failure
 * finishes without setting a result.
 */
package com.veldanex.captain.module.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.veldanex.captain.R;
import com.veldanex.captain.base.App;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.common.app.AppUtil;
import com.veldanex.captain.views.CropImageView;
import com.zalsara.lbase.util.LBitmap;
import com.zalsara.lbase.widget.T;

import java.io.File;

//对图片进行上下缩放和左右移动截图
public class ZoomCutPhotoActivity extends BaseActivity {

    public static final String SCALE     = "com.veldanex.captain.SCALE";
    public static final String FILE_PATH = "com.veldanex.captain.FILE_PATH";

    private        CropImageView mImageView;
    private        float         scale;
    private String originalFilePath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Height-to-width ratio of the crop box; a missing extra defaults to 0, which fails the
        // check below.
        scale = getIntent().getFloatExtra(SCALE, 0f);
        if (scale <= 0) {
            doResult(null);
            return;
        }
        originalFilePath = getIntent().getStringExtra(FILE_PATH);
        if (TextUtils.isEmpty(originalFilePath)) {
            T.ss("数据异常");
            doResult(null);
            return;
        }
        File file = new File(originalFilePath);
        if (!file.exists()) {
            T.ss("图片获取失败");
            doResult(null);
            return;
        }
        // The layout is inflated only after validation, so early exits finish without building the
        // views.
        setContentView(R.layout.activity_zoom_photo_cut);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog("正在剪裁");
                // The progress dialog stays up until the handler gets the what 1 message from this
                // thread.
                new Thread(new CutBitmapRunnable()).start();
            }
        });
        findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doResult(null);
            }
        });
        mImageView = (CropImageView) findViewById(R.id.iv_photo);
        new Thread(new LoadOriginalInitRunnable(file)).start();
    }


    private void initBitmap(Bitmap bitmap) {
        mImageView.setTouchPaddingInDp(15);// Set CropOverlayView's padding to 15 dp on all sides.
        mImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);// Set OverlayView's handle to be always
        // visible.
        mImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);// Guides shown only while the user
        // touches the crop window.
        mImageView.setImageBitmap(bitmap);

        int width = App.get().getDisplayWidth();
        // With a 1080-pixel-wide display and scale 1.5, height is 1620; with scale 2.0 it would be
        // 2160, which is clamped to a 1920 display height.
        int height = (int) (width * scale);
        if (height > App.get().getDisplayHeight()) {
            height = App.get().getDisplayHeight();
        }
        mImageView.setCustomRatio(width, height);
    }

    private void doResult(String filePath) {
        // An empty path finishes without calling setResult, so the caller gets the default
        // canceled result.
        if (TextUtils.isEmpty(filePath)) {
            AppUtil.finishActivity(this);
        } else {
            Intent data = new Intent();
            data.putExtra(FILE_PATH, filePath);
            setResult(RESULT_OK, data);
            AppUtil.finishActivity(this);
        }
    }

    private class LoadOriginalInitRunnable implements Runnable {

        private File file;

        LoadOriginalInitRunnable(File f) {
            this.file = f;
        }

        @Override
        public void run() {
            Bitmap bitmap = LBitmap.getRotatePhotoBitmap(file);
            Message message = handler.obtainMessage();
            message.obj = bitmap;
            message.what = 0;
            handler.sendMessage(message);
        }
    }

    private class CutBitmapRunnable implements Runnable {
        @Override
        public void run() {
            // Runs on the worker thread, and the result is written to a fresh cache file.
            Bitmap bitmap = mImageView.getCroppedBitmap();
            File file = LBitmap.getCacheFile();
            // Message code 1 selects the crop branch. obj stays null if saving fails, so doResult
            // then finishes without a result.
            Message message = handler.obtainMessage(1);
            if (LBitmap.saveBitmap(bitmap, file)) {
                message.obj = file.getAbsolutePath();
            }
            // The cropped bitmap is no longer needed once it is written or the save has failed.
            LBitmap.recycle(bitmap);
            handler.sendMessage(message);
        }
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Code 0 comes from the initial load and code 1 from the crop thread; these are the
            // only codes this handler acts on.
            if (msg.what == 0) {
                Bitmap bitmap = (Bitmap) msg.obj;
                if (null != bitmap) {
                    initBitmap(bitmap);
                } else {
                    T.ss("图片加载失败");
                }
            } else if (msg.what == 1) {
                dismissProgressDialog();
                String filePath = (String) msg.obj;
                doResult(filePath);
            }
            return true;
        }
    });
}
