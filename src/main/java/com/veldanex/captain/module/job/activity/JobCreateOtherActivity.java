/*
 * Second step of building a job request: takes the JobReq passed in as "job" and lets the user set
 * the gender limit and head counts, meeting time, meeting address, traffic route, notes and
 * recruitment end time, then hands the filled request to JobPreviewActivity. onCreate runs
 * initView before initData so the restored values land in bound views, and initData builds the two
 * time pickers whose shared callback onDateSet tells apart through flag_time_select_type. The text
 * rows open InputActivity and come back through onActivityResult by request code. The job object
 * is the state every handler reads and changes, and each exit path copies the typed counts into it
 * first.
 */
package com.veldanex.captain.module.job.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.CommonDataType;
import com.veldanex.captain.common.app.ActivityAnimType;
import com.veldanex.captain.common.app.AppUtil;
import com.veldanex.captain.manage.CommonDataManager;
import com.veldanex.captain.module.api.entity.LevelBean;
import com.veldanex.captain.module.common.InputActivity;
import com.veldanex.captain.module.job.entity.JobReq;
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

public class JobCreateOtherActivity extends BaseActivity implements View.OnClickListener, SingleColumnWheelView.OnSingleWheelItemSelectedListener, OnDateSetListener {

    private RelativeLayout rlAttention;//注意事项
    private RelativeLayout rlGender;//性别要求
    private RelativeLayout rlMettingTime;//集合时间
    private RelativeLayout rlMettingAddress;//集合地点
    private RelativeLayout rlTrafficRoute;//交通路线
    private RelativeLayout rlRecruitEndtime;//招聘结束时间
    private RelativeLayout rlWorkerNum;//招聘人数

    private Button btnNext;

    private TextView tvAttention;
    private TextView tvGender;
    private TextView tvMeetingTime;
    private TextView tvMettingAddress;
    private TextView tvRecruitEndtime;
    private TextView tvTrafficRoute;
    private EditText etWorkerNum;

    /**
     * The request being edited; every handler reads and writes it, and it travels in each result
     * or forward intent.
     */
    private JobReq job;

    /**
     * Read from the "industryCode" extra with default 0 and sent on unchanged.
     */
    private long industry_code;

    /**
     * Gender options, loaded on the first gender click and reused after that.
     */
    private ArrayList<LevelBean> genderList;

    private int flag_time_select_type = 0;//3：集合时间选择  4：招聘截止时间选择

    /**
     * Shared pattern for parsing the job start and meeting times and for formatting picked values,
     * so stored times have minute precision in the device's default time zone.
     */
    SimpleDateFormat sf_yyyy_MM_dd_HH_mm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Separate pickers for meeting time and recruitment end time; both report to onDateSet.
     */
    TimePickerDialog mDialogYMDMeet;
    TimePickerDialog mDialogYMDEnd;
    /**
     * Two-field count layout shown for code 14004 in place of the single rlWorkerNum row.
     */
    private LinearLayout llWorkerNum;
    private EditText etWorkerNumMale;
    private EditText etWorkerNumFemale;
    /**
     * Picker bounds as yyyy-MM-dd text, set in initDate.
     */
    String today_ndays;
    String today_str;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        job = (JobReq) getIntent().getSerializableExtra("job");
        industry_code = getIntent().getLongExtra("industryCode",0);
        setContentView(R.layout.activity_job_create_other);
        // Without a "job" extra no view is bound and no picker is built, so no click handler is set
        // and the back key handler checks job before using it.
        if (job != null) {
            initTitle("填写其他信息", true);
            initView();
            initData();
        }

    }

    /**
     * Restores the screen from job when the request arrives already filled. Each known genderLimit
     * code picks which count inputs show and which job count fills them: 14001 shows workerNum and
     * zeroes maleNum and femaleNum, 14002 shows maleNum, 14003 shows femaleNum and zeroes maleNum,
     * and 14004 shows maleNum and femaleNum in two fields. Any other code sets no gender text and
     * changes no visibility.
     */
    private void initData() {
        initDate();
        if("14002".equals(job.genderLimit)){
            this.tvGender.setText(job.genderLimitDesc);
            this.rlWorkerNum.setVisibility(View.VISIBLE);
            this.llWorkerNum.setVisibility(View.GONE);
            this.etWorkerNum.setText(job.maleNum+"");
        }else if("14003".equals(job.genderLimit)){
            this.tvGender.setText(job.genderLimitDesc);
            this.rlWorkerNum.setVisibility(View.VISIBLE);
            this.llWorkerNum.setVisibility(View.GONE);
            this.etWorkerNum.setText(job.femaleNum+"");
            job.maleNum=0;
        }else if("14004".equals(job.genderLimit)){
            this.tvGender.setText(job.genderLimitDesc);
            this.rlWorkerNum.setVisibility(View.GONE);
            this.llWorkerNum.setVisibility(View.VISIBLE);
            this.etWorkerNumMale.setText(job.maleNum+"");
            this.etWorkerNumFemale.setText(job.femaleNum+"");
        }else if("14001".equals(job.genderLimit)){
            this.tvGender.setText(job.genderLimitDesc);
            this.rlWorkerNum.setVisibility(View.VISIBLE);
            this.llWorkerNum.setVisibility(View.GONE);
            this.etWorkerNum.setText(job.workerNum+"");
            job.femaleNum=0;
            job.maleNum=0;
        }
        // Only non-empty values overwrite what the layout shows.
        if (!TextUtils.isEmpty(job.meetingTime)) {
            this.tvMeetingTime.setText(job.meetingTime);
        }
        if (!TextUtils.isEmpty(job.meetingAddress)) {
            this.tvMettingAddress.setText(job.meetingAddress);
        }
        if (!TextUtils.isEmpty(job.trafficRoute)) {
            this.tvTrafficRoute.setText(job.trafficRoute + " ");
        }
        if (!TextUtils.isEmpty(job.attention)) {
            this.tvAttention.setText(job.attention);
        }
        if (!TextUtils.isEmpty(job.recruitEndTime)) {
            this.tvRecruitEndtime.setText(job.recruitEndTime);
        }
    }

    /**
     * Builds both pickers with the same range. The upper bound is today plus 500 days, and the
     * lower bound is today when flag_type is 1, otherwise 365 days back. Formatting to yyyy-MM-dd
     * and parsing back drops the time of day, so both bounds fall at local midnight: opened at
     * 15:30 with flag_type 1, the range runs from 00:00 today to 00:00 on day 500.
     */
    private void initDate() {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.add(Calendar.DAY_OF_MONTH, 500);
        today_ndays = new SimpleDateFormat("yyyy-MM-dd").format(mCalendar.getTime());
        Calendar todaycal = Calendar.getInstance();
        if(job.flag_type == 1){
            todaycal.add(todaycal.DATE,0);
        }else{
            todaycal.add(todaycal.DATE,-365);
        }
        today_str = new SimpleDateFormat("yyyy-MM-dd").format(todaycal.getTime());
        // If a bound fails to parse, the exception is only printed and the pickers stay
        // unassigned.
        try {
            mDialogYMDMeet = new TimePickerDialog.Builder()
                    .setType(Type.ALL)
                    .setMinMillseconds(new SimpleDateFormat("yyyy-MM-dd").parse(today_str).getTime())
                    .setMaxMillseconds(new SimpleDateFormat("yyyy-MM-dd").parse(today_ndays).getTime())
                    .setCallBack(this)
                    .build();

            mDialogYMDEnd = new TimePickerDialog.Builder()
                    .setType(Type.ALL)
                    .setMinMillseconds(new SimpleDateFormat("yyyy-MM-dd").parse(today_str).getTime())
                    .setMaxMillseconds(new SimpleDateFormat("yyyy-MM-dd").parse(today_ndays).getTime())
                    .setCallBack(this)
                    .build();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view and makes this activity the click listener for each row and the next
     * button. The count inputs get no listener because they are read only when the screen is left.
     */
    private void initView() {
        this.rlGender = (RelativeLayout) findViewById(R.id.rl_gender);
        this.rlGender.setOnClickListener(this);
        this.tvGender = (TextView) findViewById(R.id.tv_gender);
        this.etWorkerNum = (EditText) findViewById(R.id.et_worker_num);
        this.rlMettingTime = (RelativeLayout) findViewById(R.id.rl_metting_time);
        this.rlMettingTime.setOnClickListener(this);
        this.tvMeetingTime = (TextView) findViewById(R.id.tv_meeting_time);
        this.rlMettingAddress = (RelativeLayout) findViewById(R.id.rl_metting_address);
        this.rlMettingAddress.setOnClickListener(this);
        this.tvMettingAddress = (TextView) findViewById(R.id.et_metting_address);

        this.rlTrafficRoute = (RelativeLayout) findViewById(R.id.rl_traffic_route);
        this.rlTrafficRoute.setOnClickListener(this);
        this.tvTrafficRoute = (TextView) findViewById(R.id.et_traffic_route);

        this.rlAttention = (RelativeLayout) findViewById(R.id.rl_attention);
        this.rlAttention.setOnClickListener(this);
        this.tvAttention = (TextView) findViewById(R.id.ev_attention);

        this.rlRecruitEndtime = (RelativeLayout) findViewById(R.id.rl_recruit_endtime);
        this.rlRecruitEndtime.setOnClickListener(this);
        this.tvRecruitEndtime = (TextView) findViewById(R.id.tv_recruit_endtime);

        this.btnNext = (Button) findViewById(R.id.btn_next);
        this.btnNext.setOnClickListener(this);


        this.rlWorkerNum = (RelativeLayout) findViewById(R.id.rl_worker_num);
        this.llWorkerNum = (LinearLayout) findViewById(R.id.ll_worker_num);
        this.etWorkerNumMale = (EditText) findViewById(R.id.et_worker_num_male);
        this.etWorkerNumFemale = (EditText) findViewById(R.id.et_worker_num_female);

    }


    /**
     * The back arrow case copies each non-empty typed count into the job field that matches
     * genderLimit. It then returns job with result code 10000 and the extra "industry_code".
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            case R.id.title_iv_back:
                intent = new Intent();
                if("14001".equals(job.genderLimit)){
                    if(!TextUtils.isEmpty(etWorkerNum.getText().toString().trim())){
                        job.workerNum=Integer.valueOf(etWorkerNum.getText().toString().trim());
                    }
                }else if("14002".equals(job.genderLimit)){
                    if(!TextUtils.isEmpty(etWorkerNum.getText().toString().trim())){
                        job.maleNum=Integer.valueOf(etWorkerNum.getText().toString().trim());
                    }
                }else if("14003".equals(job.genderLimit)){
                    if(!TextUtils.isEmpty(etWorkerNum.getText().toString().trim())){
                        job.femaleNum=Integer.valueOf(etWorkerNum.getText().toString().trim());
                    }
                }else if("14004".equals(job.genderLimit)){
                    if(!TextUtils.isEmpty(etWorkerNumMale.getText().toString().trim())){
                        job.maleNum=Integer.valueOf(etWorkerNumMale.getText().toString().trim());
                    }
                    if(!TextUtils.isEmpty(etWorkerNumFemale.getText().toString().trim())){
                        job.femaleNum=Integer.valueOf(etWorkerNumFemale.getText().toString().trim());
                    }
                }
                intent.putExtra("job", job);
                intent.putExtra("industry_code",industry_code);
                this.setResult(10000, intent);
                finish();
                break;
            case R.id.rl_gender:
                // Loaded once per screen instance and cached in genderList.
                if (genderList == null) {
                    genderList = (ArrayList<LevelBean>) CommonDataManager.getInstance().queryListByType(CommonDataType.GENDER_REQUEST.get());
                }
                LevelBean bean = null;
                // The current code goes to the wheel inside a LevelBean; with no job the bean
                // stays null.
                if (job!=null){
                     bean = new LevelBean();
                    bean.code = job.genderLimit;
                }

                // R.id.rl_gender also serves as the request id that onSingleWheelItemSelectedDone
                // checks.
                SingleColumnWheelView genderWheelView = new SingleColumnWheelView(this, genderList, "性别选择", 0, R.id.rl_gender,bean);
                genderWheelView.show();
                break;
            case R.id.rl_metting_time:
                // Set before showing so onDateSet treats the pick as the meeting time.
                flag_time_select_type = 3;
                mDialogYMDMeet.show(getSupportFragmentManager(), "all");
                break;
            case R.id.rl_metting_address:
                // Address, route and notes all open InputActivity with the current text. Request
                // codes 10004, 10005 and 10006 route the reply in onActivityResult. Notes allow
                // 600 characters and the other two allow 200.
                intent = new Intent(this, InputActivity.class);
                intent.putExtra("INPUT_TITLE", "集合地点");
                intent.putExtra("INPUT_DATA", job.meetingAddress);
                intent.putExtra("IS_INPUT_SAVE", false);
                intent.putExtra("INPUT_LENGTH", 200);
                intent.putExtra("IS_INPUT_MORE", true);
                intent.putExtra("IS_CAN_RETURN_EMPTY", true);
                AppUtil.startActivityForResult(this, intent, 10004, ActivityAnimType.UP_GLIDE);
                break;
            case R.id.rl_traffic_route:
                intent = new Intent(this, InputActivity.class);
                intent.putExtra("INPUT_TITLE", "乘车路线");
                intent.putExtra("INPUT_DATA", job.trafficRoute);
                intent.putExtra("IS_INPUT_SAVE", false);
                intent.putExtra("INPUT_LENGTH", 200);
                intent.putExtra("IS_INPUT_MORE", true);
                intent.putExtra("IS_CAN_RETURN_EMPTY", true);
                AppUtil.startActivityForResult(this, intent, 10005, ActivityAnimType.UP_GLIDE);
                break;
            case R.id.rl_attention:
                intent = new Intent(this, InputActivity.class);
                intent.putExtra("INPUT_TITLE", "注意事项");
                intent.putExtra("INPUT_DATA", job.attention);
                intent.putExtra("IS_INPUT_SAVE", false);
                intent.putExtra("INPUT_LENGTH", 600);
                intent.putExtra("IS_INPUT_MORE", true);
                intent.putExtra("IS_CAN_RETURN_EMPTY", true);
                AppUtil.startActivityForResult(this, intent, 10006, ActivityAnimType.UP_GLIDE);

                break;
            case R.id.rl_recruit_endtime:
                // Set before showing so onDateSet treats the pick as the recruitment end time.
                flag_time_select_type = 4;
                mDialogYMDEnd.show(getSupportFragmentManager(), "all");
                break;
            case R.id.btn_next:
                next();
                break;
        }
    }

    /**
     * Validates in a fixed order and reports only the first failure through t(): gender, then the
     * count fields the code needs (both for 14004, the single field otherwise), then recruitment
     * end time. Meeting time, address, route and notes are optional. On success the counts are
     * written so that only the fields for the chosen code are non-zero. For example, code 14002
     * with "  12 " typed trims to "12" and gives maleNum 12, workerNum 0 and femaleNum 0. Any
     * other code passes the checks but writes no counts.
     */
    private void next() {

        if (TextUtils.isEmpty(this.tvGender.getText())) {
            t("请选择性别");
        } else if("14004".equals(job.genderLimit) && TextUtils.isEmpty(this.etWorkerNumMale.getText())){
            t("请输入男生人数");
        }else if("14004".equals(job.genderLimit) && TextUtils.isEmpty(this.etWorkerNumFemale.getText())){
            t("请输入女生人数");
        }else if (!"14004".equals(job.genderLimit)&&TextUtils.isEmpty(this.etWorkerNum.getText())) {
            t("请输入招聘人数");
        }  else if (TextUtils.isEmpty(this.tvRecruitEndtime.getText())) {
            t("请选择招聘截止时间");
        } else {
            if("14001".equals(job.genderLimit)){
                String num = String.valueOf(etWorkerNum.getText().toString().trim());
                num.replace(" ","");
                job.workerNum=Integer.valueOf(num);
                job.femaleNum=0;
                job.maleNum=0;
            }else if("14002".equals(job.genderLimit)){//男
                String num = String.valueOf(etWorkerNum.getText().toString().trim());
                num.replace(" ","");
                job.workerNum=0;
                job.femaleNum=0;
                job.maleNum=Integer.valueOf(num);
            }else if("14003".equals(job.genderLimit)){//女
                String num = String.valueOf(etWorkerNum.getText().toString().trim());
                num.replace(" ","");
                job.workerNum=0;
                job.maleNum=0;
                job.femaleNum=Integer.valueOf(num);
            }else if("14004".equals(job.genderLimit)){
                job.workerNum=0;
                String num = String.valueOf(etWorkerNumMale.getText().toString().trim());
                num.replace(" ","");
                String num2 = String.valueOf(etWorkerNumFemale.getText().toString().trim());
                num2.replace(" ","");
                job.maleNum=Integer.valueOf(num);
                job.femaleNum=Integer.valueOf(num2);
            }
            // Request code 10000; a RESULT_OK reply from the preview closes this screen as well.
            Intent in = new Intent(this, JobPreviewActivity.class);
            in.putExtra("job", job);
            in.putExtra("industryCode", industry_code);
            L.i("发送的 job " + job.toString());
            startActivityForResult(in, 10000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The system back key keeps the typed counts the same way the title arrow does, but sets
        // result -1 (RESULT_OK) and the extra "industry_code". Without a job the screen has nothing
        // to keep and closes as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && job != null) {
            // A blank field keeps the count already in job instead of overwriting it, unlike
            // next(), which requires the field.
            if("14001".equals(job.genderLimit)){
                if(!TextUtils.isEmpty(etWorkerNum.getText().toString().trim())){
                    String num = String.valueOf(etWorkerNum.getText().toString().trim());
                    num.replace(" ","");
                    job.workerNum = Integer.valueOf(num);
                }
            }else if("14002".equals(job.genderLimit)){//男
                if(!TextUtils.isEmpty(etWorkerNum.getText().toString().trim())) {
                    String num = String.valueOf(etWorkerNum.getText().toString().trim());
                    num.replace(" ","");
                    job.maleNum = Integer.valueOf(num);
                }
            }else if("14003".equals(job.genderLimit)){//女
                if(!TextUtils.isEmpty(etWorkerNum.getText().toString().trim())) {
                    String num = String.valueOf(etWorkerNum.getText().toString().trim());
                    num.replace(" ","");
                    job.femaleNum = Integer.valueOf(num);
                }
            }else if("14004".equals(job.genderLimit)){
                if(!TextUtils.isEmpty(etWorkerNumMale.getText().toString().trim())){
                    String num = String.valueOf(etWorkerNumMale.getText().toString().trim());
                    num.replace(" ","");
                    job.maleNum = Integer.valueOf(num);
                }
                if(!TextUtils.isEmpty(etWorkerNumFemale.getText().toString().trim())) {
                    String num = String.valueOf(etWorkerNumFemale.getText().toString().trim());
                    num.replace(" ","");
                    job.femaleNum = Integer.valueOf(num);
                }
            }
            Intent intent = new Intent();
            intent.putExtra("industry_code", industry_code);
            intent.putExtra("job", job);
            this.setResult(RESULT_OK, intent);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only RESULT_OK replies are applied, so a cancelled input leaves both the row text and job
     * unchanged. Each input reply updates the row text and the matching job field together.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10004:
                    if (data != null) {
                        // The reply replaces the old value with whatever the extra holds.
                        String address = data.getStringExtra("INPUT_DATA");
                        this.tvMettingAddress.setText(address);
                        job.meetingAddress = address;
                    }
                    break;
                case 10006:
                    if (data != null) {
                        String attention = data.getStringExtra("INPUT_DATA");
                        this.tvAttention.setText(attention);
                        job.attention = attention;
                    }
                    break;
                case 10005:
                    if (data != null) {
                        String route = data.getStringExtra("INPUT_DATA");
                        this.tvTrafficRoute.setText(route);
                        job.trafficRoute = route;
                    }
                    break;
                // The preview reported success, so this step passes RESULT_OK up without data and
                // closes.
                case 10000:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * Applies a gender pick and ignores it when item is null or the id is not rl_gender. The four
     * known codes switch between the single count row and the two-field layout, and any code,
     * known or not, is stored with its name. Typed counts stay in their fields, and next() decides
     * which ones to read.
     */
    @Override
    public void onSingleWheelItemSelectedDone(LevelBean item, int REQ_ID) {
        if (item != null && R.id.rl_gender == REQ_ID) {
            if("14001".equals(item.code)){
                this.rlWorkerNum.setVisibility(View.VISIBLE);
                this.llWorkerNum.setVisibility(View.GONE);
            }else if("14002".equals(item.code)){
                this.rlWorkerNum.setVisibility(View.VISIBLE);
                this.llWorkerNum.setVisibility(View.GONE);
            }else if("14003".equals(item.code)){
                this.rlWorkerNum.setVisibility(View.VISIBLE);
                this.llWorkerNum.setVisibility(View.GONE);
            }else if("14004".equals(item.code)){
                this.rlWorkerNum.setVisibility(View.GONE);
                this.llWorkerNum.setVisibility(View.VISIBLE);
            }
            job.genderLimit = item.code;
            job.genderLimitDesc = item.name;
            tvGender.setText(item.name);
        }
    }

    /**
     * Cancelling keeps the previous gender.
     */
    @Override
    public void onSingleWheelItemSelectedCancel(int REQ_ID) {

    }

    /**
     * Both pickers call here, and flag_time_select_type tells which row opened the dialog. A pick
     * must be strictly earlier than its limit; otherwise the row and the job field are cleared and
     * a message is shown. If the limit text fails to parse, the error is printed and the pick is
     * accepted without a check.
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        if (flag_time_select_type == 3) {
            try {
                // The meeting limit is the job start, jobDate plus jobStartTime. With a start of
                // 08:00, a pick of 08:00 on the same day gives equal milliseconds and is rejected,
                // while 07:59 passes.
                Date date = sf_yyyy_MM_dd_HH_mm.parse(job.jobDate + " " + job.jobStartTime);
                long jobDateMillseconds = date.getTime();
                L.e("job.jobDate : " + job.jobDate + " job.jobStartTime : " + job.jobStartTime + " jobDateMillseconds : " + jobDateMillseconds+ " millseconds: "+millseconds);
                if (millseconds >= jobDateMillseconds) {
                    t("集合时间要早于" + job.jobDate + " " + job.jobStartTime);
                    tvMeetingTime.setText("");
                    job.meetingTime = "";
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tvMeetingTime.setText(sf_yyyy_MM_dd_HH_mm.format(new Date(millseconds)));
            // Stored as formatted text so the end-time check can parse it back with the same
            // pattern.
            job.meetingTime = tvMeetingTime.getText().toString();

            // A new meeting time clears the end time, because the end time was checked against the
            // old meeting time and must be picked again.
            this.tvRecruitEndtime.setText("");
            this.job.recruitEndTime = "";
        } else if (flag_time_select_type == 4) {
            try {
                // The end time must come before the meeting time when one is set, and before the
                // job start otherwise.
                if (!TextUtils.isEmpty(job.meetingTime)) {
                    Date date = sf_yyyy_MM_dd_HH_mm.parse(job.meetingTime);
                    long jobMeetMillseconds = date.getTime();
                    L.e("jobMeetMillseconds : " + jobMeetMillseconds+ " millseconds: "+millseconds);
                    if (millseconds >= jobMeetMillseconds) {
                        t("招聘截止时间要早于" + job.meetingTime);
                        tvRecruitEndtime.setText("");
                        job.recruitEndTime = "";
                        return;
                    }
                } else {
                    Date date = sf_yyyy_MM_dd_HH_mm.parse(job.jobDate + " " + job.jobStartTime);
                    long jobDateMillseconds = date.getTime();
                    L.e("job.jobDate : " + job.jobDate + " job.jobStartTime : " + job.jobStartTime + " jobDateMillseconds : " + jobDateMillseconds+ " millseconds: "+millseconds);
                    if (millseconds >= jobDateMillseconds) {
                        t("招聘截止时间要早于" + job.jobDate + " " + job.jobStartTime);
                        tvRecruitEndtime.setText("");
                        job.recruitEndTime = "";
                        return;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tvRecruitEndtime.setText(sf_yyyy_MM_dd_HH_mm.format(new Date(millseconds)));
            job.recruitEndTime = tvRecruitEndtime.getText().toString();
        }
    }
}
