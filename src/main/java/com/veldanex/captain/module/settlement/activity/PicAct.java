/*
 * Shows one picture full screen and lets the user ask to delete it. The caller passes the image
 * url and its index as extras. Confirming the delete dialog returns RESULT_OK with that same
 * index, so the caller knows which picture to remove. Cancelling leaves the screen open with no
 * result set.
 */
package com.veldanex.captain.module.settlement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.App;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.common.app.AppUtil;
import com.veldanex.captain.common.dialog.AlertCommonDialog;
import com.bumptech.glide.Glide;

public class PicAct extends BaseActivity{
    private String url;
    private int index;
    private ImageView sdvPics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        // Defaults to 0 when the extra is missing, so a caller that omits it gets index 0 back on
        // delete.
        index = getIntent().getIntExtra("index",0);
        setContentView(R.layout.act_pic);
        initView();
    }

    private void initView() {
        initTitle("照片", true, null, 0, null, 0, null, "删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertCommonDialog d = new AlertCommonDialog(PicAct.this, new AlertCommonDialog.ICommonDialogListener() {
                    @Override
                    public void cancel() { }

                    @Override
                    public void confirm() {
                        Intent data = new Intent();
                        data.putExtra("index",index);
                        setResult(RESULT_OK,data);
                        AppUtil.finishActivity(PicAct.this);
                    }
                });
                d.setTitle("友情提示");
                d.setMessage("您确定要删除此图片？");
                d.setYes("确定");
                d.setNo("取消");
                d.showTwo();
            }
        });
        sdvPics = (ImageView) findViewById(R.id.iv_avatar);
        // Loading uses the application context, so the image request is not tied to this
        // activity's lifecycle.
        Glide.with(App.get()).load(url).into(sdvPics);
    }
}
