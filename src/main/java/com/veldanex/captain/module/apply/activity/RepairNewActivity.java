/*
 * Registers one person against a job from a form of phone, name, gender, birthday, ID number, card
 * number and bank, then submits it in a single call. Gender and bank come from
 * SingleColumnWheelView pickers, each given the clicked row's view id as its request id. The
 * choice comes back through onSingleWheelItemSelectedDone, which routes on that id. Birthday comes
 * from a TimePickerDialog built once in onCreate and delivered through onDateSet. The callbacks
 * write the chosen text into the row TextViews, and next() validates and sends those texts,
 * finishing the screen on a code-0 reply.
 */
package com.veldanex.captain.module.apply.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.api.ApplyAPI;
import com.veldanex.captain.module.api.Http;
import com.veldanex.captain.module.api.entity.LevelBean;
import com.veldanex.captain.utils.StringUtil;
import com.veldanex.captain.views.wheelview.SingleColumnWheelView;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.zalsara.lbase.util.L;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 补录新用户
 */
public class RepairNewActivity extends BaseActivity implements View.OnClickListener,SingleColumnWheelView.OnSingleWheelItemSelectedListener,
        OnDateSetListener {

    private EditText etMobile;
    private EditText etName;
    private RelativeLayout rlGender;
    private TextView tvGender;
    private RelativeLayout rlBirthday;
    private TextView tvBirthday;
    private EditText et_identity;
    private EditText etBankNo;
    private RelativeLayout rlBank;
    private TextView tvBank;
    private Button btnNext;

    /**
     * 0 until a gender is picked, then the parsed picker code, 1 or 2; only a value above 0
     * preselects the picker.
     */
    public int gender = 0;

    /**
     * Epoch milliseconds of the last date picked in onDateSet.
     */
    public long start_date_long; // 出生日期
    /**
     * Replaced by the "from" extra in onCreate, which can be null; getStatueByFrom handles that.
     */
    private String from = "";

    /**
     * Built in initDate; the birthday row's click handler calls show() on it directly.
     */
    TimePickerDialog mDialogYMD; // 日期选择器
    private ArrayList<LevelBean> genderList;
    private ArrayList<LevelBean> bankList;
    /**
     * Last bank chosen in the picker, null until then; its code preselects the picker when it is
     * reopened.
     */
    private LevelBean bank;
    private long jobId;

    /**
     * Formats picked dates as, e.g., "1990-05-01", the same text later sent as the birthday.
     */
    SimpleDateFormat sf_yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Lower and upper date bounds as yyyy-MM-dd strings, set in initDate.
     */
    String today_str;//当天
    String today_ndays;//n天前

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jobId = getIntent().getLongExtra("jobId",0L);
        from = getIntent().getStringExtra("from");
        setContentView(R.layout.activity_repair_new);
        initTitle("补录新用户",true);
        initView();
        // Must run after setContentView so the picker exists before any click on the birthday row.
        initData();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etName = (EditText) findViewById(R.id.et_name);
        rlGender = (RelativeLayout) findViewById(R.id.rl_gender);
        rlGender.setOnClickListener(this);
        tvGender = (TextView) findViewById(R.id.tv_gender);
        rlBirthday = (RelativeLayout) findViewById(R.id.rl_birthday);
        rlBirthday.setOnClickListener(this);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        et_identity = (EditText) findViewById(R.id.et_identity);
        etBankNo = (EditText) findViewById(R.id.et_bank_no);
        rlBank = (RelativeLayout) findViewById(R.id.rl_bank);
        rlBank.setOnClickListener(this);
        tvBank = (TextView) findViewById(R.id.tv_bank);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
    }

    private void initData() {
        initDate();
    }

    /**
     * 初始化生日选择器
     */
    private void initDate() {
        // The lower bound is 25000 days before now, about 68 years, so a picker opened in a given
        // year starts about 68 years earlier.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -25000);
        today_ndays = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        Calendar c2 = Calendar.getInstance();
        c2.add(Calendar.DATE, 0);
        // Formatting to yyyy-MM-dd and parsing back drops the time of day, so both bounds fall at
        // local midnight and the upper one is the start of today.
        today_str = new SimpleDateFormat("yyyy-MM-dd").format(c2.getTime());
        try {
            mDialogYMD = new TimePickerDialog.Builder()
                    .setType(Type.YEAR_MONTH_DAY)
                    .setMinMillseconds(new SimpleDateFormat("yyyy-MM-dd").parse(today_ndays).getTime())
                    .setMaxMillseconds(new SimpleDateFormat("yyyy-MM-dd").parse(today_str).getTime())
                    .setCallBack(this)
                    .build();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                next();
                break;
            case R.id.rl_gender:
                rl_gender();
                break;
            case R.id.rl_bank:
                rl_bank();
                break;
            case R.id.rl_birthday:
                // The tag names the dialog fragment in the activity's fragment manager.
                mDialogYMD.show(getSupportFragmentManager(), "year_month_day");
                break;
        }
    }

    private void rl_gender() {
        // Options are built on first open and reused; code "1" is male and "2" female, the values
        // next() sends.
        if (genderList == null) {
            genderList = new ArrayList<>();
            LevelBean lb = new LevelBean();
            lb.code = "1";
            lb.name = "男";
            genderList.add(lb);

            LevelBean lb1 = new LevelBean();
            lb1.code = "2";
            lb1.name = "女";
            genderList.add(lb1);

        }
        LevelBean gender_temp = null;
        // The preselection item carries only the current code, e.g. gender 2 gives code "2"; with
        // nothing chosen, null is passed.
        if (gender > 0) {
            gender_temp = new LevelBean();
            gender_temp.code = gender + "";
        }
        // R.id.rl_gender is the request id that comes back in onSingleWheelItemSelectedDone to
        // mark this as the gender picker.
        SingleColumnWheelView genderWheelView = new SingleColumnWheelView(this, genderList, "性别选择", 0, R.id.rl_gender, gender_temp);
        genderWheelView.show();
    }

    /**
     * 选择银行
     */
    private void rl_bank() {
        // The bank options are built once, on first open, each with a name and a numeric string
        // code.
        if (bankList == null) {
            bankList = new ArrayList<>();


            LevelBean levelBean_ZHONGGUOYINXING = new LevelBean();
            levelBean_ZHONGGUOYINXING .name="中国银行";
            levelBean_ZHONGGUOYINXING .code="1";
            bankList .add(levelBean_ZHONGGUOYINXING );

            LevelBean levelBean_ZHONGGUOJIANSHEYINHANG = new LevelBean();
            levelBean_ZHONGGUOJIANSHEYINHANG .name="中国建设银行";
            levelBean_ZHONGGUOJIANSHEYINHANG .code="2";
            bankList .add(levelBean_ZHONGGUOJIANSHEYINHANG );

            LevelBean levelBean_ZHONGGUOGONGSHANGYINHANG = new LevelBean();
            levelBean_ZHONGGUOGONGSHANGYINHANG .name="中国工商银行";
            levelBean_ZHONGGUOGONGSHANGYINHANG .code="3";
            bankList .add(levelBean_ZHONGGUOGONGSHANGYINHANG );

            LevelBean levelBean_ZHONGGUOZHAOSHANGYINGXING = new LevelBean();
            levelBean_ZHONGGUOZHAOSHANGYINGXING .name="中国招商银行";
            levelBean_ZHONGGUOZHAOSHANGYINGXING .code="4";
            bankList .add(levelBean_ZHONGGUOZHAOSHANGYINGXING );

            LevelBean levelBean_ZHONGGUONONGYEYINHANG = new LevelBean();
            levelBean_ZHONGGUONONGYEYINHANG .name="中国农业银行";
            levelBean_ZHONGGUONONGYEYINHANG .code="5";
            bankList .add(levelBean_ZHONGGUONONGYEYINHANG );

            LevelBean levelBean_ZHONGGUOJIAOTONGYINHANG = new LevelBean();
            levelBean_ZHONGGUOJIAOTONGYINHANG .name="中国交通银行";
            levelBean_ZHONGGUOJIAOTONGYINHANG .code="6";
            bankList .add(levelBean_ZHONGGUOJIAOTONGYINHANG );

            LevelBean levelBean_ZHONGGUOMINSHENGYINHANG = new LevelBean();
            levelBean_ZHONGGUOMINSHENGYINHANG .name="中国民生银行";
            levelBean_ZHONGGUOMINSHENGYINHANG .code="7";
            bankList .add(levelBean_ZHONGGUOMINSHENGYINHANG );

            LevelBean levelBean_ZHONGGUOYOUZHENGYINHANG = new LevelBean();
            levelBean_ZHONGGUOYOUZHENGYINHANG .name="中国邮政银行";
            levelBean_ZHONGGUOYOUZHENGYINHANG .code="8";

            LevelBean levelBean_HUISHANGYINHANGGUFENYOUXIANGONGSI = new LevelBean();
            levelBean_HUISHANGYINHANGGUFENYOUXIANGONGSI .name="徽商银行股份有限公司";
            levelBean_HUISHANGYINHANGGUFENYOUXIANGONGSI .code="9";
            bankList .add(levelBean_HUISHANGYINHANGGUFENYOUXIANGONGSI );

            LevelBean levelBean_ZHONGXINYINGHANGGUFENYOUXIANGONGS = new LevelBean();
            levelBean_ZHONGXINYINGHANGGUFENYOUXIANGONGS .name="中信银行股份有限公司";
            levelBean_ZHONGXINYINGHANGGUFENYOUXIANGONGS .code="10";
            bankList .add(levelBean_ZHONGXINYINGHANGGUFENYOUXIANGONGS );

            LevelBean levelBean_ZHONGGUOYOUZHENGYINGHANG = new LevelBean();
            levelBean_ZHONGGUOYOUZHENGYINGHANG .name="中国邮政储蓄银行有限责任公司";
            levelBean_ZHONGGUOYOUZHENGYINGHANG .code="11";
            bankList .add(levelBean_ZHONGGUOYOUZHENGYINGHANG );

            LevelBean levelBean_ZHONGGUOMINSHENGYINHANGGANGUFENYO = new LevelBean();
            levelBean_ZHONGGUOMINSHENGYINHANGGANGUFENYO .name="中国民生银行";
            levelBean_ZHONGGUOMINSHENGYINHANGGANGUFENYO .code="12";
            bankList .add(levelBean_ZHONGGUOMINSHENGYINHANGGANGUFENYO );

            LevelBean levelBean_ZHONGGUOGUANGDAYINHANGGUFENYOUXIA = new LevelBean();
            levelBean_ZHONGGUOGUANGDAYINHANGGUFENYOUXIA .name="中国光大银行";
            levelBean_ZHONGGUOGUANGDAYINHANGGUFENYOUXIA .code="13";
            bankList .add(levelBean_ZHONGGUOGUANGDAYINHANGGUFENYOUXIA );

            LevelBean levelBean_SHANGHAIPUDONGFAZHANYINHANGGUFENYO = new LevelBean();
            levelBean_SHANGHAIPUDONGFAZHANYINHANGGUFENYO .name="上海浦东发展银行";
            levelBean_SHANGHAIPUDONGFAZHANYINHANGGUFENYO .code="14";
            bankList .add(levelBean_SHANGHAIPUDONGFAZHANYINHANGGUFENYO );

            LevelBean levelBean_HUAXIAYINHANGGUFENYOUXIANGONGSI = new LevelBean();
            levelBean_HUAXIAYINHANGGUFENYOUXIANGONGSI .name="华夏银行股份有限公司";
            levelBean_HUAXIAYINHANGGUFENYOUXIANGONGSI .code="15";
            bankList .add(levelBean_HUAXIAYINHANGGUFENYOUXIANGONGSI );

            LevelBean levelBean_HENGFENGYINHHANG = new LevelBean();
            levelBean_HENGFENGYINHHANG .name="恒丰银行";
            levelBean_HENGFENGYINHHANG .code="16";
            bankList .add(levelBean_HENGFENGYINHHANG );

            LevelBean levelBean_ANHUISHENGNONGCUNXINYONGLIANSHEZI = new LevelBean();
            levelBean_ANHUISHENGNONGCUNXINYONGLIANSHEZI .name="安徽省农村信用联社资金清算中心";
            levelBean_ANHUISHENGNONGCUNXINYONGLIANSHEZI .code="17";
            bankList .add(levelBean_ANHUISHENGNONGCUNXINYONGLIANSHEZI );
        }
        // As with gender, only the code of the current bank is passed to preselect; null when no
        // bank has been chosen.
        LevelBean bank_temp = null;
        if (bank != null) {
            bank_temp = new LevelBean();
            bank_temp.code = bank.code + "";
        }
        // R.id.rl_bank is the request id that routes the chosen item back into the bank branch.
        SingleColumnWheelView bankWheelView = new SingleColumnWheelView(this, bankList, "银行选择", 0, R.id.rl_bank, bank_temp);
        bankWheelView.show();
    }

    /**
     * 下一步
     */
    private void next() {
        // Fields are checked in screen order and only the first problem is toasted; the phone is
        // the only field checked for format, the others only for emptiness.
        String mobile = etMobile.getText().toString();
        if(TextUtils.isEmpty(mobile)) {
            t("请输入手机号");
        } else if(!StringUtil.isMobile(mobile)) {
            t("请手机号是否正确");
        } else {
            String name = etName.getText().toString();
            if(TextUtils.isEmpty(name)) {
                t("请输入姓名");
            } else {
                // The gender, birthday and bank values are the TextView texts that the picker
                // callbacks filled in, not the fields.
                String gender = tvGender.getText().toString();
                if(TextUtils.isEmpty(gender)) {
                    t("请选择性别");
                } else {
                    String birthday = tvBirthday.getText().toString();
                    if(TextUtils.isEmpty(birthday)) {
                        t("请选择生日");
                    } else {
                        String identity = et_identity.getText().toString();
                        if(TextUtils.isEmpty(identity)) {
                            t("请输入省份证");
                        } else {
                            String bank_no = etBankNo.getText().toString();
                            if(TextUtils.isEmpty(bank_no)) {
                                t("请输入银行卡号");
                            } else {
                                String bank = tvBank.getText().toString();
                                if(TextUtils.isEmpty(bank)) {
                                    t("请选择银行");
                                } else {
                                    HashMap<String, Object> param = Http.getParams();
                                    ApplyAPI api = Http.getInstance().create(ApplyAPI.class);
                                    param.put("jobId", jobId);
                                    param.put("mobile",mobile);
                                    param.put("name", name);
                                    // Turns the displayed label back into 1 or 2; any other text
                                    // sends no gender key.
                                    if("男".equals(gender)) {
                                        param.put("gender", 1);
                                    } else if("女".equals(gender)) {
                                        param.put("gender", 2);
                                    }
                                    // Sent as the yyyy-MM-dd text written by onDateSet.
                                    param.put("birthday", birthday);
                                    param.put("idCard",identity);
                                    // The bank's display name is sent, not its code.
                                    param.put("bankName", bank);
                                    param.put("bankCardId", bank_no);
                                    param.put("source", getStatueByFrom(from));
                                    Call<BaseRes> call = api.job_userRepair(param);
                                    request(call, new Callback<BaseRes>() {
                                        @Override
                                        public void onResponse(Call<BaseRes> call, Response<BaseRes> response) {
                                            dismissProgressDialog();
                                            if(response.body()!=null) {
                                                BaseRes body = response.body();
                                                // Code 0 shows a toast and closes the form; any
                                                // other code shows the server's message and keeps
                                                // the input for another try.
                                                if(body.code==0) {
                                                    t("操作成功");
                                                    finish();
                                                } else {
                                                    t(body.message);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<BaseRes> call, Throwable throwable) {

                                        }
                                    }, "正在操作");
                                }
                            }

                        }
                    }
                }
            }
        }

    }

    @Override
    public void onSingleWheelItemSelectedCancel(int REQ_ID) {

    }

    @Override
    public void onSingleWheelItemSelectedDone(LevelBean item, int REQ_ID) {
        if (item != null) {
            if (R.id.rl_gender == REQ_ID) {
                // Parses the picker code, so choosing "女" (code "2") sets gender to 2 and shows
                // that label.
                gender = Integer.valueOf(item.code);
                tvGender .setText(item.name);
            } else if (R.id.rl_bank == REQ_ID) {
                if (item != null) {
                    // The whole item is kept so that its code can preselect the picker next time.
                    bank = item;
                    tvBank.setText(item.name);
                }
            }
        }
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        start_date_long = millseconds;
        String date = sf_yyyy_MM_dd.format(new Date(millseconds));
        L.e("date :" + date);
        tvBirthday.setText(date);
    }

    /**
     * Gives "CHECKROLL" for "attend_after", "ENROLL" for "apply" and "" for anything else, null
     * included, the same mapping as RepairExistActivity.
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
