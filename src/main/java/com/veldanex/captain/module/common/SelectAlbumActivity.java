/*
 * Shows an image file passed in by path and lets the user confirm it. onCreate validates the path
 * extra, decodes the file on a worker thread, and posts the bitmap to a main-thread handler that
 * fills the image view. Confirming returns the same path, while a bad or missing path finishes at
 * once with a null path. Either way the result code is RESULT_OK.
 */
package com.veldanex.captain.module.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.common.app.AppUtil;
import com.zalsara.lbase.util.LBitmap;
import com.zalsara.lbase.widget.T;

import java.io.File;

//选择相册用户上传
public class SelectAlbumActivity extends BaseActivity {

    private ImageView    imageView;

    public static final int     REQUEST_CODE = 0x03C9;


    public static final String  FILE_PATH_KEY ="filePath";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_album);

        String path = getIntent().getStringExtra(FILE_PATH_KEY);
        if(TextUtils.isEmpty(path)){
            T.ss("数据异常");
            // The result code is still RESULT_OK, so callers must check the returned path for null
            // rather than the result code.
            doResult(null);
            return;
        }
        final String filePath = path;
        File file = new File(path);
        if(!file.exists()){
            doResult(null);
            return;
        }

        initTitle("确认图片", true, null, R.mipmap.ic_action_done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doResult(filePath);
            }
        }, 0, null, "", null);

        imageView = (ImageView) findViewById(R.id.imageview);

        // Decoding a full photo can be slow, so it runs off the main thread; the handler brings
        // the bitmap back to the UI thread.
        new Thread(new MyRunnable(file)).start();
    }

    private void doResult(String path){
        Intent intent = new Intent();
        intent.putExtra(FILE_PATH_KEY,path);
        setResult(RESULT_OK,intent);
        AppUtil.finishActivity(SelectAlbumActivity.this);
    }

    /**
     * Created while the activity is built on the main thread, so messages sent from the worker are
     * handled on the UI thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            Bitmap bitmap = (Bitmap) msg.obj;

            // If decoding failed, the view stays empty but the confirm action still returns the
            // path.
            if(null != bitmap){
                imageView.setImageBitmap(bitmap);
            }

            return true;
        }
    });

    private class MyRunnable implements Runnable{

        private File file;

        MyRunnable(File f){
            this.file = f;
        }

        @Override
        public void run() {
            Bitmap bitmap = LBitmap.getRotatePhotoBitmap(file);
            Message message = handler.obtainMessage();
            message.obj = bitmap;
            handler.sendMessage(message);
        }
    }
}
