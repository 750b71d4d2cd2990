package com.veldanex.captain.module.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.utils.MobileUtil;

/**
 * 设置：版本号、退出登录（以RESULT_OK返回，由打开它的页面退出登录）
 */
public class SetupActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        initTitle("设置", true);
        ((TextView) findViewById(R.id.tv_version)).setText("v " + MobileUtil.getShowVersionName());
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
