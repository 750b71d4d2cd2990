/*
 * Collects up to six optional phone numbers for a job and submits them in one batch call, tagged
 * with a source value derived from the launching intent's "from" extra. Each nonblank field is
 * checked in order with StringUtil.isMobile, and the first bad one stops the submit with a toast.
 * The numbers that remain must include at least one. On a code-0 reply that carries a nonempty
 * result list, the input container is hidden and the result container shows that list through a
 * RepairAdapter; the finish button closes the screen.
 */
package com.veldanex.captain.module.apply.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.api.ApplyAPI;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.apply.entity.RepairAdapter;
import com.veldanex.captain.module.apply.entity.RepairData;
import com.veldanex.captain.utils.StringUtil;
import com.veldanex.captain.views.swipe.listview.SwipeRefreshListView;
import com.google.gson.Gson;
import com.zalsara.lbase.util.L;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 补录老用户
 */
public class RepairExistActivity extends BaseActivity implements View.OnClickListener{

    private Button btnNext;
    private EditText etMobile1;
    private EditText etMobile2;
    private EditText etMobile3;
    private EditText etMobile4;
    private EditText etMobile5;
    private EditText etMobile6;
    private SwipeRefreshListView listview;
    private RepairAdapter adapter;
    private LinearLayout frameOne;
    private FrameLayout frameTwo;
    private Button btn_finish;
    /**
     * Read from the intent in onCreate; it is 0 when the "jobId" extra is absent, and that 0 is
     * sent as is.
     */
    private long jobId;
    private String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jobId = getIntent().getLongExtra("jobId",0L);
        // getStringExtra returns null when the extra is missing, which overwrites the "" default;
        // getStatueByFrom accepts null.
        from = getIntent().getStringExtra("from");
        setContentView(R.layout.activity_repair_exist);
        initTitle("补录老用户",true);
        initView();
    }


    /**
     * 初始化视图
     */
    private void initView() {
        frameTwo = (FrameLayout) findViewById(R.id.frame_two);
        frameOne = (LinearLayout) findViewById(R.id.frame_one);

        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(this);
        etMobile1 = (EditText) findViewById(R.id.et_mobile1);
        etMobile2 = (EditText) findViewById(R.id.et_mobile2);
        etMobile3 = (EditText) findViewById(R.id.et_mobile3);
        etMobile4 = (EditText) findViewById(R.id.et_mobile4);
        etMobile5 = (EditText) findViewById(R.id.et_mobile5);
        etMobile6 = (EditText) findViewById(R.id.et_mobile6);
        listview = (SwipeRefreshListView) findViewById(R.id.listview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:
                next();
                break;
            case R.id.btn_finish:
                finish();
                break;
        }
    }

    private void next() {
        // Validation reads the untrimmed text, while collection below trims it, so a number with
        // surrounding spaces must pass isMobile with those spaces.
        if(!TextUtils.isEmpty(etMobile1.getText().toString())&&!StringUtil.isMobile(etMobile1.getText().toString()) ) {
            t("请手机号是否正确");
        } else if(!TextUtils.isEmpty(etMobile2.getText().toString())&&!StringUtil.isMobile(etMobile2.getText().toString())) {
            t("请手机号是否正确");
        } else if(!TextUtils.isEmpty(etMobile3.getText().toString())&&!StringUtil.isMobile(etMobile3.getText().toString())) {
            t("请手机号是否正确");
        } else if(!TextUtils.isEmpty(etMobile4.getText().toString())&&!StringUtil.isMobile(etMobile4.getText().toString())) {
            t("请手机号是否正确");
        } else if(!TextUtils.isEmpty(etMobile5.getText().toString())&&!StringUtil.isMobile(etMobile5.getText().toString())) {
            t("请手机号是否正确");
        } else if(!TextUtils.isEmpty(etMobile6.getText().toString())&&!StringUtil.isMobile(etMobile6.getText().toString())) {
            t("请手机号是否正确");
        }else {
            // Numbers keep the field order 1 to 6, blank fields are skipped, and repeated numbers
            // are all kept.
            ArrayList<String> mobileList = new ArrayList<>();
            String mobile1 = etMobile1.getText().toString().trim();
            if(!TextUtils.isEmpty(mobile1)) {
                mobileList.add(mobile1);
            }
            String mobile2 = etMobile2.getText().toString().trim();
            if(!TextUtils.isEmpty(mobile2)) {
                mobileList.add(mobile2);
            }
            String mobile3 = etMobile3.getText().toString().trim();
            if(!TextUtils.isEmpty(mobile3)) {
                mobileList.add(mobile3);
            }
            String mobile4 = etMobile4.getText().toString().trim();
            if(!TextUtils.isEmpty(mobile4)) {
                mobileList.add(mobile4);
            }
            String mobile5 = etMobile5.getText().toString().trim();
            if(!TextUtils.isEmpty(mobile5)) {
                mobileList.add(mobile5);
            }
            String mobile6 = etMobile6.getText().toString().trim();
            if(!TextUtils.isEmpty(mobile6)) {
                mobileList.add(mobile6);
            }

            // Reached only when every field is blank, since nonblank fields have already passed
            // validation.
            if(mobileList.size()==0) {
                t("请填写至少一个手机号");
            } else {
                HashMap<String, Object> param = Http.getParams();
                ApplyAPI api = Http.getInstance().create(ApplyAPI.class);
                param.put("jobId", jobId);
                // The list is sent as a single JSON array string, e.g. two filled fields give
                // ["a","b"] with their digits in place of a and b.
                param.put("mobiles", new Gson().toJson(mobileList));
                param.put("source", getStatueByFrom(from));
                Call<BaseRes<RepairData>> call = api.job_userRepair_batch(param);
                request(call, new Callback<BaseRes<RepairData>>() {
                    @Override
                    public void onResponse(Call<BaseRes<RepairData>> call, Response<BaseRes<RepairData>> response) {
                        dismissProgressDialog();
                        // A null body, e.g. a non-2xx reply, makes no screen change; request(...)
                        // tells the user.
                        if(response.body()!=null) {
                            BaseRes<RepairData> body = response.body();
                            if (body.code == 0) {
                                RepairData repairData = body.data;
                                if(repairData!=null) {
                                    t("操作成功");
                                    // A null or empty result list leaves the input form on screen
                                    // after the success toast.
                                    if (repairData.result != null && repairData.result.size() > 0) {
                                        frameTwo.setVisibility(View.VISIBLE);
                                        frameOne.setVisibility(View.GONE);
                                        L.e("补录老用户");
                                        // The adapter is created only on the first successful
                                        // reply with results; a later one keeps the adapter and
                                        // list set here.
                                        if (adapter == null) {
                                            adapter = new RepairAdapter(RepairExistActivity.this, repairData.result);
                                            listview.setAdapter(adapter);
                                        }
                                    }
                                }
                            } else {
                                t(body.message);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRes<RepairData>> call, Throwable throwable) {
                        // request(...) closes the progress dialog and tells the user.
                        L.e("onFailure");
                    }
                }, "正在操作");
            }
        }
    }

    /**
     * Maps "attend_after" to "CHECKROLL" and "apply" to "ENROLL"; any other value, null included,
     * gives "". Calling equals on the literal keeps a null argument from throwing.
     */
    public String getStatueByFrom(String from) {
        String statue = "";
        if("attend_after".equals(from)) {
            statue = "CHECKROLL";
        } else if("apply".equals(from)) {
            statue = "ENROLL";
        }
        return statue;
    }
}
