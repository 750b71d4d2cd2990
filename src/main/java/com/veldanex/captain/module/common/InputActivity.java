package com.veldanex.captain.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.common.app.ActivityAnimType;
import com.veldanex.captain.common.app.AppUtil;

/**
 * 通用文字输入页
 * <p>
 * Extras: INPUT_TITLE 标题, INPUT_DATA 原有内容, IS_INPUT_SAVE 按钮显示"保存"（否则"完成"）,
 * INPUT_LENGTH 字数限制, IS_INPUT_MORE 多行输入, IS_CAN_RETURN_EMPTY 是否允许返回空内容。
 * 确认后以 RESULT_OK 返回，结果放在 INPUT_DATA 中。
 */
public class InputActivity extends BaseActivity {

    private EditText etInput;
    private TextView tvCount;

    private int inputLength;
    private boolean canReturnEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra("INPUT_TITLE");
        String data = intent.getStringExtra("INPUT_DATA");
        boolean isSave = intent.getBooleanExtra("IS_INPUT_SAVE", false);
        inputLength = intent.getIntExtra("INPUT_LENGTH", 0);
        boolean isMore = intent.getBooleanExtra("IS_INPUT_MORE", false);
        canReturnEmpty = intent.getBooleanExtra("IS_CAN_RETURN_EMPTY", false);

        setContentView(R.layout.activity_input);
        initTitle(title, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.finishActivity(InputActivity.this, ActivityAnimType.UP_GLIDE);
            }
        }, 0, null, 0, null, isSave ? "保存" : "完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        etInput = (EditText) findViewById(R.id.et_input);
        tvCount = (TextView) findViewById(R.id.tv_count);
        if (isMore) {
            etInput.setSingleLine(false);
            etInput.setMinLines(5);
        } else {
            etInput.setSingleLine(true);
        }
        if (inputLength > 0) {
            etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputLength)});
        } else {
            tvCount.setVisibility(View.GONE);
        }
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCount();
            }
        });
        if (!TextUtils.isEmpty(data)) {
            etInput.setText(data);
            etInput.setSelection(etInput.getText().length());
        }
        showCount();
    }

    private void showCount() {
        if (inputLength > 0) {
            tvCount.setText(etInput.getText().length() + "/" + inputLength);
        }
    }

    private void confirm() {
        String text = etInput.getText().toString().trim();
        if (TextUtils.isEmpty(text) && !canReturnEmpty) {
            t("请输入内容");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("INPUT_DATA", text);
        setResult(RESULT_OK, intent);
        AppUtil.finishActivity(this, ActivityAnimType.UP_GLIDE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtil.finishActivity(this, ActivityAnimType.UP_GLIDE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
