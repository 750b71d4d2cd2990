package com.renlebex.cropimagelibrary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.veldanex.captain.views.CropImageView;
import com.zalsara.lbase.util.LBitmap;

import java.io.File;

/**
 * Desc:剪裁从图库选中的图片(拖动剪裁框或四角)，确认后把剪裁后的新文件路径("path")返回
 */
public class CropImageActivity extends AppCompatActivity {

    private CropImageView cropImageView;
    private boolean loaded = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropImageView = new CropImageView(this);
        // Room around the frame, so its corners can be grabbed.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        cropImageView.setPadding(padding, padding, padding, padding);
        setContentView(ImageActivity.buildLayout(this, cropImageView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded) crop();
            }
        }));
        final File file = new File(path);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = LBitmap.getRotatePhotoBitmap(file);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return;
                        if (bitmap == null) {
                            Toast.makeText(CropImageActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                        cropImageView.setImageBitmap(bitmap);
                        loaded = true;
                    }
                });
            }
        }).start();
    }

    private void crop() {
        loaded = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap cropped = cropImageView.getCroppedBitmap();
                final File out = LBitmap.getCacheFile();
                final boolean saved = LBitmap.saveBitmap(cropped, out);
                LBitmap.recycle(cropped);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (saved) {
                            Intent data = new Intent();
                            data.putExtra("path", out.getAbsolutePath());
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            loaded = true;
                            Toast.makeText(CropImageActivity.this, "剪裁失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }
}
