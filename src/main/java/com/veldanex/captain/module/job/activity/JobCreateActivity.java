/*
 * Collects the fields of a new job posting on one form and passes the partly filled JobReq on to
 * JobCreateOtherActivity. Wheel pickers, time dialogs and child input screens all write back into
 * the shared job object and the matching TextView, through onSingleWheelItemSelectedDone,
 * onDateSet and onActivityResult. The "flag_type" intent extra must be read before initData,
 * because it decides the earliest work date that can be picked and whether the team-leader fee is
 * shown and required. next() checks the fields in form order, derives hours and the estimate
 * through jobTime, then starts the next step, whose result can replace job or close this screen.
 */
package com.veldanex.captain.module.job.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldanex.captain.R;
import com.veldanex.captain.base.BaseActivity;
import com.veldanex.captain.base.CommonDataType;
import com.veldanex.captain.common.app.ActivityAnimType;
import com.veldanex.captain.common.app.AppUtil;
import com.veldanex.captain.manage.CommonDataManager;
import com.veldanex.captain.manage.HotelManager;
import com.veldanex.captain.module.api.entity.LevelBean;
import com.veldanex.captain.module.common.InputActivity;
import com.veldanex.captain.module.job.entity.Job;
import com.veldanex.captain.module.job.entity.JobReq;
import com.veldanex.captain.views.wheelview.SingleColumnWheelView;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.widget.T;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 创建职位
 */

public class JobCreateActivity extends BaseActivity implements View.OnClickListener, SingleColumnWheelView.OnSingleWheelItemSelectedListener, OnDateSetListener {

    private TextView tvShowJobTemplate;
    private RelativeLayout rlHotel;
    private TextView tvHotel;
    private RelativeLayout rlHotelDepartment;
    private TextView tvHotelDepartment;
    private RelativeLayout rlPosition;
    private TextView tvPosition;
    private EditText etPositionSalaryLow;
    private EditText etPositionSalaryHigh;
    private RelativeLayout rlSettlementType;
    private TextView tvSettlementType;
    private RelativeLayout rlSettlementUnit;
    private TextView tvSettlementUnit;
    private RelativeLayout rlWelfare;
    private TextView tvWelfare;
    private RelativeLayout rlJobDate;
    private TextView tvJobDate;
    private TextView tvJobTimeStart;
    private TextView tvJobTimeEnd;
    private RelativeLayout rlAddress;
    private TextView tvAddress;
    private RelativeLayout rlDesc;
    private TextView tvDesc;
    private Button btnNext;
    private EditText etRoomNum;//预估房间数
    private RelativeLayout rlRoomNum;

    /**
     * Built once in initDate. The date dialog and the two time dialogs share one callback,
     * onDateSet, which uses flag_time_select_type to tell them apart.
     */
    TimePickerDialog mDialogYMD;//日期选择
    TimePickerDialog mDialogHourMinuteStart;
    TimePickerDialog mDialogHourMinuteEnd;

    /**
     * Single request object that gathers every choice on this screen; it is serialized into the
     * next step and replaced by the object that step sends back.
     */
    private JobReq job;

    /**
     * Each list is loaded on the first tap of its row and cached for the life of the activity.
     */
    private ArrayList<LevelBean> hotelList;
    private ArrayList<LevelBean> departmentList;
    private ArrayList<LevelBean> positionList;
    private ArrayList<LevelBean> settlementTypeList;
    private ArrayList<LevelBean> settlementUnitList;

    /**
     * Read from the "flag_type" extra, default 1. A value of 1 or 3 keeps work dates from today
     * onward. A value of 3 also shows and requires the leader fee, and only allows customers whose
     * payType is 1.
     */
    private int flag_type = 1;
    /**
     * Set by the customer picker or by returned results. A value of 1 shows the department row and
     * hides the address row; next() requires whichever of the two is shown.
     */
    private long industry_code = 0;//行业类型

    private RelativeLayout rl_channelLeaderFee;
    private EditText et_channelLeaderFee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flag_type = getIntent().getIntExtra("flag_type",1);
        // Runs before setContentView since it needs only flag_type. initView must come after both,
        // because findViewById needs the layout and initView reads job.flag_type.
        initData();
        setContentView(R.layout.activity_job_create);
        initTitle("填写职位信息", true);
        initView();
    }

    private void initData() {
        // Fresh request stamped with flag_type; every later picker fills fields on this same
        // object.
        job = new JobReq();
        job.flag_type = flag_type;
        initDate();
    }

    /**
     * Formatted "yyyy-MM-dd" from the clock at creation. today_str and tormorrow_str stay fixed
     * after that, and onDateSet compares the end time against them to decide on the 次日 prefix.
     */
    String today_str;
    String tormorrow_str;
    String today_ndays;
    String today_str_flag;//工作日期可选的最早日期

    /**
     * Example: opened on day D with flag_type 2, the date picker spans D-365 to D+500; with
     * flag_type 1 or 3 it spans D to D+500.
     */
    private void initDate() {
        Calendar ndays = Calendar.getInstance();
        ndays.add(Calendar.DATE, 500);// +500天
        today_ndays = new SimpleDateFormat("yyyy-MM-dd")
                .format(ndays.getTime());

        Calendar today = Calendar.getInstance();
        if (flag_type == 1 || flag_type == 3) {
            today.add(Calendar.DATE, 0);
        } else {
            today.add(Calendar.DATE, -365);
        }

        today_str_flag = new SimpleDateFormat("yyyy-MM-dd").format(today.getTime());

        Calendar today1 = Calendar.getInstance();
        today1.add(Calendar.DATE, 0);
        today_str = new SimpleDateFormat("yyyy-MM-dd").format(today1.getTime());

        Calendar tormorrow = Calendar.getInstance();
        tormorrow.add(Calendar.DATE, 1);
        tormorrow_str = new SimpleDateFormat("yyyy-MM-dd").format(tormorrow
                .getTime());
        try {
            // Bounds are parsed back from date-only strings, so the minimum and maximum both fall
            // at the start of their days.
            mDialogYMD = new TimePickerDialog.Builder()
                    .setType(Type.YEAR_MONTH_DAY)
                    .setMinMillseconds(new SimpleDateFormat("yyyy-MM-dd").parse(today_str_flag).getTime())
                    .setMaxMillseconds(new SimpleDateFormat("yyyy-MM-dd").parse(today_ndays).getTime())
                    .setCallBack(this).build();
            // The start time is limited to today between 00:00 and 23:59. The end dialog below
            // reaches through tomorrow 23:59, so a shift can end after midnight.
            mDialogHourMinuteStart = new TimePickerDialog.Builder()
                    .setType(Type.DAY_HOUR_MIN)
                    .setMinMillseconds(new SimpleDateFormat("yyyy-MM-dd hh:mm").parse(today_str + " 00:00").getTime())
                    .setMaxMillseconds(new SimpleDateFormat("yyyy-MM-dd hh:mm").parse(today_str + " 23:59").getTime())
                    .setCallBack(this)
                    .setTodayFlag(true).build();
            // Both time dialogs get this flag before first use; the date dialog does not.
            if (mDialogHourMinuteStart != null){
                mDialogHourMinuteStart.flag_compare_start_time_long = true;
            }
            mDialogHourMinuteEnd = new TimePickerDialog.Builder()
                    .setType(Type.DAY_HOUR_MIN)
                    .setMinMillseconds(new SimpleDateFormat("yyyy-MM-dd hh:mm").parse(today_str + " 00:00").getTime())
                    .setMaxMillseconds(new SimpleDateFormat("yyyy-MM-dd hh:mm").parse(tormorrow_str + " 23:59").getTime())
                    .setCallBack(this)
                    .setTodayFlag(true).build();
            if (mDialogHourMinuteEnd != null){
                mDialogHourMinuteEnd.flag_compare_start_time_long = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and registers this activity as click listener on every tappable row. The
     * salary, room-count and fee fields are plain EditTexts that only next() reads.
     */
    private void initView() {
        tvShowJobTemplate = (TextView) findViewById(R.id.tv_show_job_template);
        tvShowJobTemplate.setOnClickListener(this);

        rlHotel = (RelativeLayout) findViewById(R.id.rl_hotel);
        rlHotel.setOnClickListener(this);
        tvHotel = (TextView) findViewById(R.id.tv_hotel);

        rlHotelDepartment = (RelativeLayout) findViewById(R.id.rl_hotel_department);
        rlHotelDepartment.setOnClickListener(this);
        tvHotelDepartment = (TextView) findViewById(R.id.tv_hotel_department);

        rlPosition = (RelativeLayout) findViewById(R.id.rl_position);
        rlPosition.setOnClickListener(this);
        tvPosition = (TextView) findViewById(R.id.tv_position);

        etPositionSalaryLow = (EditText) findViewById(R.id.et_position_salary_low);
        etPositionSalaryHigh = (EditText) findViewById(R.id.et_position_salary_high);

        rlSettlementType = (RelativeLayout) findViewById(R.id.rl_settlement_type);
        rlSettlementType.setOnClickListener(this);
        tvSettlementType = (TextView) findViewById(R.id.tv_settlement_type);

        rlSettlementUnit = (RelativeLayout) findViewById(R.id.rl_settlement_unit);
        rlSettlementUnit.setOnClickListener(this);
        tvSettlementUnit = (TextView) findViewById(R.id.tv_settlement_unit);

        rlWelfare = (RelativeLayout) findViewById(R.id.rl_welfare);
        rlWelfare.setOnClickListener(this);
        tvWelfare = (TextView) findViewById(R.id.tv_welfare);

        rlJobDate = (RelativeLayout) findViewById(R.id.rl_job_date);
        rlJobDate.setOnClickListener(this);
        tvJobDate = (TextView) findViewById(R.id.tv_job_date);
        tvJobTimeStart = (TextView) findViewById(R.id.tv_job_time_start);
        tvJobTimeStart.setOnClickListener(this);
        tvJobTimeEnd = (TextView) findViewById(R.id.tv_job_time_end);
        tvJobTimeEnd.setOnClickListener(this);

        rlAddress = (RelativeLayout) findViewById(R.id.rl_address);
        rlAddress.setOnClickListener(this);
        tvAddress = (TextView) findViewById(R.id.tv_address);

        rlDesc = (RelativeLayout) findViewById(R.id.rl_desc);
        rlDesc.setOnClickListener(this);
        tvDesc = (TextView) findViewById(R.id.tv_desc);

        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);

        rlRoomNum = (RelativeLayout) findViewById(R.id.rl_room_num);
        etRoomNum = (EditText) findViewById(R.id.et_room_num);

        rl_channelLeaderFee = (RelativeLayout) findViewById(R.id.rl_channelLeaderFee);
        et_channelLeaderFee = (EditText) findViewById(R.id.et_channelLeaderFee);

        //说明是领队，需要让用户填写领队服务费
        if (job.flag_type == 3){
            rl_channelLeaderFee.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each row opens a chooser. Wheel results return keyed by the row's view id, and child
        // activities return keyed by request code.
        switch (v.getId()) {
            case R.id.tv_show_job_template:
                //历史职位列表
                Intent intent1 = new Intent(this, JobTemplateListActivity.class);
                // Request code 10007 returns a template Job whose fields are copied into the form
                // in onActivityResult.
                startActivityForResult(intent1, 10007);
                break;
            case R.id.rl_hotel://客户选择
                // An empty list is kept in the cache, so later taps show the same prompt without
                // querying again.
                if (hotelList == null) {
                    hotelList = (ArrayList<LevelBean>) HotelManager.getInstance().getHotelList2LeveBean();
                }
                if (hotelList != null && hotelList.size() > 0) {
                    LevelBean selectedHotel = null;
                    // job is never null here, because it is only replaced by a non-null result.
                    // The preselection is therefore always built; before any choice customerId is
                    // 0, which gives "0".
                    if (job !=null){
                        selectedHotel = new LevelBean();
                        selectedHotel.code = job.customerId+"";
                    }
                    // The row id is passed as REQ_ID so that onSingleWheelItemSelectedDone can
                    // route the choice back to this field.
                    new SingleColumnWheelView(this, hotelList, "客户选择", 0, R.id.rl_hotel,selectedHotel).show();
                } else {
                    T.ss("请先关联客户");
                }
                break;
            case R.id.rl_hotel_department:
                if (departmentList == null) {
                    departmentList = (ArrayList<LevelBean>) CommonDataManager.getInstance().queryListByType(CommonDataType.DEPT.get());
                }
                LevelBean selectedDepartment = null;
                if (job !=null){
                    selectedDepartment = new LevelBean();
                    selectedDepartment.code = job.departmentCode;
                }
                new SingleColumnWheelView(this, departmentList, "部门选择", 0, R.id.rl_hotel_department,selectedDepartment).show();
                break;
            case R.id.rl_position:
                if (positionList == null) {
                    positionList = (ArrayList<LevelBean>) CommonDataManager.getInstance().queryListByType(CommonDataType.POSITION.get());
                }
                LevelBean selectedPosition = null;
                if (job !=null){
                    selectedPosition = new LevelBean();
                    selectedPosition.code = job.positionCode;
                }
                new SingleColumnWheelView(this, positionList, "职位选择", 0, R.id.rl_position,selectedPosition).show();
                break;
            case R.id.rl_settlement_type:
                if (settlementTypeList == null) {
                    settlementTypeList = (ArrayList<LevelBean>) CommonDataManager.getInstance().queryListByType(CommonDataType.CLEARING_FORM.get());
                }
                LevelBean selectedSettlementType = null;
                if (job !=null){
                    selectedSettlementType = new LevelBean();
                    selectedSettlementType.code = job.settlementType;
                }
                new SingleColumnWheelView(this, settlementTypeList, "结算方式", 0, R.id.rl_settlement_type,selectedSettlementType).show();
                break;
            case R.id.rl_settlement_unit:
                if (settlementUnitList == null) {
                    settlementUnitList = (ArrayList<LevelBean>) CommonDataManager.getInstance().queryListByType(CommonDataType.UNIT_ACCOUNT.get());
                }
                LevelBean selectedSettlementUnit = null;
                if (job !=null){
                    selectedSettlementUnit = new LevelBean();
                    selectedSettlementUnit.code = job.settlementUnit;
                }
                new SingleColumnWheelView(this, settlementUnitList, "计薪单位", 0, R.id.rl_settlement_unit,selectedSettlementUnit).show();
                break;
            case R.id.rl_welfare: //福利待遇
                Intent intent = new Intent(this, JobWelfareActivity.class);
                // Passes the current codes, names and food tag so the welfare screen opens with
                // them preselected; a null food tag is sent as "".
                intent.putExtra("industry_code", industry_code);
                intent.putExtra("JOB_WELFARE_CODES", job.welfareCodes);
                intent.putExtra("JOB_WELFARE_NAMES", job.welfareTags);
                intent.putExtra("JOB_WELFARE_FOODTIME", TextUtils.isEmpty(job.foodTimeTag) ? "" : job.foodTimeTag);
                AppUtil.startActivityForResult(this, intent, 10002, ActivityAnimType.UP_GLIDE);
                break;
            case R.id.rl_job_date://工作日期
                // Must be set before show, since the shared onDateSet uses it to decide which
                // field the picked time belongs to.
                flag_time_select_type = 3;
                mDialogYMD.show(getSupportFragmentManager(), "year_month_day");
                break;
            case R.id.tv_job_time_start://工作开始时间
                flag_time_select_type = 1;
                // Hands the dialog the other end of the range and clears its own end before
                // showing; the end-time case below does the reverse.
                mDialogHourMinuteStart.end_time_long = end_time_long;
                mDialogHourMinuteStart.start_time_long = 0;
                mDialogHourMinuteStart.show(getSupportFragmentManager(), "day_hour_minute");
                break;
            case R.id.tv_job_time_end://工作结束时间
                // The end time needs a start first. jobStartTime is filled by onDateSet when a
                // start time is picked.
                if (TextUtils.isEmpty(job.jobStartTime)) {
                    t("请先选择开始时间");
                    return;
                }
                flag_time_select_type = 2;
                mDialogHourMinuteEnd.start_time_long = start_time_long;
                mDialogHourMinuteEnd.end_time_long = 0;
                mDialogHourMinuteEnd.show(getSupportFragmentManager(), "day_hour_minute");
                break;
            case R.id.rl_address://工作地址
                // Address and description both reuse InputActivity, with limits of 100 and 600
                // characters, and may come back empty.
                Intent intent_addr = new Intent(this, InputActivity.class);
                intent_addr.putExtra("INPUT_TITLE", "工作地点");
                intent_addr.putExtra("INPUT_DATA", job.jobAddress);
                intent_addr.putExtra("IS_INPUT_SAVE", false);
                intent_addr.putExtra("INPUT_LENGTH", 100);//字数限制
                intent_addr.putExtra("IS_INPUT_MORE", true);
                intent_addr.putExtra("IS_CAN_RETURN_EMPTY", true);
                AppUtil.startActivityForResult(this, intent_addr, 10010, ActivityAnimType.UP_GLIDE);
                break;
            case R.id.rl_desc://工作描述
                Intent intent_des = new Intent(this, InputActivity.class);
                intent_des.putExtra("INPUT_TITLE", "职位描述");
                intent_des.putExtra("INPUT_DATA", job.desc);
                intent_des.putExtra("IS_INPUT_SAVE", false);
                intent_des.putExtra("INPUT_LENGTH", 600);//字数限制
                intent_des.putExtra("IS_INPUT_MORE", true);
                intent_des.putExtra("IS_CAN_RETURN_EMPTY", true);
                AppUtil.startActivityForResult(this, intent_des, 10003, ActivityAnimType.UP_GLIDE);
                break;
            case R.id.btn_next:
                next();
                break;
        }
    }

    /**
     * 下一步
     */
    private void next() {
        // Checks run top to bottom; the first one that fails shows a toast and returns, so nothing
        // is sent on. Department is required only when industry_code is 1 and address only
        // otherwise, matching the rows shown for each case.
        if (TextUtils.isEmpty(tvHotel.getText())) {
            t("请选择酒店");
            return;
        }
        if (industry_code == 1 && TextUtils.isEmpty(tvHotelDepartment.getText())) {
            t("请选择招聘部门");
            return;
        }
        if (TextUtils.isEmpty(tvPosition.getText())) {
            t("请选择职位类型");
            return;
        }
        if (TextUtils.isEmpty(etPositionSalaryLow.getText())) {
            t("请输入最低工资");
            return;
        }
        if (TextUtils.isEmpty(etPositionSalaryHigh.getText())) {
            t("请输入最高工资");
            return;
        }
        // Compared as integers: low 200 with high 150 is rejected. Both values are parsed again as
        // doubles before they are stored.
        if (Integer.valueOf(etPositionSalaryHigh.getText().toString()) < Integer.valueOf(etPositionSalaryLow.getText().toString())) {
            t("最高工资不得低于最低工资");
            return;
        }

        if (flag_type == 3){
            String flag = et_channelLeaderFee.getText().toString();
            if (TextUtils.isEmpty(flag) || "0".equals(flag)){
                t("领队服务费不能为空");
                return;
            }

            // Fee typed in yuan is stored in fen: "35" becomes 3500. "0" is rejected above. The
            // fee branch also sets type to 1.
            job.channelLeaderFee = Integer.valueOf(flag) * 100;//按分计算
            job.type = 1;
        }

        if (TextUtils.isEmpty(tvSettlementType.getText())) {
            t("请选择结算方式");
            return;
        }
        if (TextUtils.isEmpty(tvSettlementUnit.getText())) {
            t("请选择计薪单位");
            return;
        }
        //按间结算时需要填写预估房间数
        if ("元/间".equals(tvSettlementUnit.getText())) {
            if (TextUtils.isEmpty(etRoomNum.getText())) {
                t("请填写预估房间数");
                return;
            }
        }

        if (TextUtils.isEmpty(tvJobDate.getText())) {
            t("请选择工作日期");
            return;
        }
        if (TextUtils.isEmpty(tvJobTimeStart.getText())) {
            t("请选择开始时间");
            return;
        }
        if (TextUtils.isEmpty(tvJobTimeEnd.getText())) {
            t("请选择结束时间");
            return;
        }
        if (industry_code != 1) {
            if (TextUtils.isEmpty(tvAddress.getText())) {
                t("请填写工作地点");
                return;
            }
        }
        if (TextUtils.isEmpty(tvDesc.getText())) {
            t("请填写工作描述");
            return;
        }

        // Runs only after every check passes, since it reads the room count and both time values
        // chosen earlier.
        jobTime();
        double lowSalary = Double.valueOf(etPositionSalaryLow.getText().toString());
        double highSalary = Double.valueOf(etPositionSalaryHigh.getText().toString());
        job.salary = lowSalary;
        job.highSalary = highSalary;

        Intent intent = new Intent(this, JobCreateOtherActivity.class);
        // flag_type is written again just before the object is serialized, so the next step always
        // gets the launch mode even if job was replaced.
        job.flag_type = flag_type;
        intent.putExtra("job", job);
        intent.putExtra("industryCode", industry_code);
        startActivityForResult(intent, 10000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without RESULT_OK are ignored, leaving the form as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10000://下一步
                    // A null result from the next step means the posting is finished, so this
                    // screen closes too. Otherwise the returned job and industry code are taken
                    // back, so edits made there survive going back; industry_code falls to 0 if
                    // the extra is absent.
                    if (data == null) {
                        finish();
                    } else {
                        JobReq jb = (JobReq) data.getSerializableExtra("job");
                        industry_code = data.getLongExtra("industry_code", 0);

                        if (jb != null) {
                            job = jb;
                        }
                    }
                    break;
                case 10002://福利待遇
                    if (data != null) {
                        String codes = data.getStringExtra("JOB_WELFARE_CODES");
                        String names = data.getStringExtra("JOB_WELFARE_NAMES");
                        String foodTimeTag = data.getStringExtra("JOB_WELFARE_FOODTIME");
                        L.i("接收到 names :" + names + " codes :" + codes);
                        // Names are shown and stored as returned. The food tag is converted only
                        // when it is non-empty, so an empty tag keeps the earlier food time.
                        tvWelfare.setText(names);
                        job.welfareTags = names;
                        job.welfareCodes = codes;

                        if (!TextUtils.isEmpty(foodTimeTag)) {
                            job.foodTimeTag = foodTimeTag;
                            getFoodTimeByTag(foodTimeTag);
                        }
                    }
                    break;
                case 10003://职位描述
                    if (data != null) {
                        String name = data.getStringExtra("INPUT_DATA");
                        tvDesc.setText(name);
                        job.desc = name;
                    }
                    break;
                case 10007:
                    if (data != null) {
                        // Copies a past posting: customer, department or address by industry,
                        // position, settlement, description and the fields the next step uses.
                        // Salary, date, times and welfare are not copied and must still be
                        // entered.
                        Job jb = (Job) data.getSerializableExtra("job");
                        industry_code = data.getLongExtra("industry_code", 0);
                        L.e("industry_code : " + industry_code);
                        job.customerId = jb.customerId;
                        if (jb.customer != null) {
                            job.customerName = jb.customer.name;
                        }
                        tvHotel.setText(job.customerName);
                        // Uses the same row toggling as a fresh customer choice, but keeps the
                        // template's department or address instead of clearing it.
                        if (industry_code == 1) {
                            rlHotelDepartment.setVisibility(View.VISIBLE);
                            job.departmentCode = jb.departmentCode;
                            job.departmentName = jb.departmentName;
                            tvHotelDepartment.setText(job.departmentName);
                            rlAddress.setVisibility(View.GONE);
                            job.jobAddress = "";//没有地址
                        } else {
                            rlHotelDepartment.setVisibility(View.GONE);
                            job.departmentCode = "";
                            job.departmentName = "";
                            tvHotelDepartment.setText("");
                            rlAddress.setVisibility(View.VISIBLE);
                            job.jobAddress = jb.jobAddress;
                            tvAddress.setText(jb.jobAddress);
                        }
                        job.positionCode = jb.positionCode;
                        job.positionName = jb.positionName;
                        tvPosition.setText(job.positionName);
                        job.settlementTypeName = jb.settlementTypeName;
                        job.settlementType = jb.settlementType;
                        tvSettlementType.setText(job.settlementTypeName);
                        job.settlementUnitName = jb.settlementUnitName;
                        job.settlementUnit = jb.settlementUnit;
                        tvSettlementUnit.setText(job.settlementUnitName);
                        // Here the room row follows the unit code, whereas the wheel handler
                        // decides by the unit name.
                        if ("10003".equals(job.settlementUnit)) {//元/间，显示预估房间数
                            rlRoomNum.setVisibility(View.VISIBLE);
                        } else {
                            rlRoomNum.setVisibility(View.GONE);
                        }
                        job.desc = jb.desc;
                        tvDesc.setText(job.desc);
                        job.genderLimit = jb.genderLimit;
                        job.genderLimitDesc = jb.genderLimitName;
                        job.workerNum = jb.workerNum;
                        job.maleNum = jb.maleNum;
                        job.femaleNum = jb.femaleNum;
                        job.trafficRoute = jb.trafficRoute;//交通路线
                        job.meetingAddress = jb.meetingAddress;//集合地点
                        job.attention = jb.attention;
                    }

                    break;
                case 10010://工作地址
                    if (data != null) {
                        String address = data.getStringExtra("INPUT_DATA");
                        tvAddress.setText(address);
                        job.jobAddress = address;
                    }
                    break;
            }
        }
    }


    /**
     * Cancelling changes nothing; the job keeps its previous values.
     */
    @Override
    public void onSingleWheelItemSelectedCancel(int REQ_ID) {
    }

    @Override
    public void onSingleWheelItemSelectedDone(LevelBean item, int REQ_ID) {
        if (item != null) {
            switch (REQ_ID) {
                case R.id.rl_hotel:
                    // In flag_type 3 a customer whose payType is not 1 is refused with a toast,
                    // and the earlier customer stays selected.
                    if (flag_type == 3 && item.payType != 1 ){
                        T.sl("此客户不能发布分包职位，请重新选择");
                    }else {
                        job.customerId = Long.valueOf(item.code).longValue();
                        job.customerName = item.name;
                        tvHotel.setText(item.name);
                        // Both branches store industry_code and clear department and address, so
                        // changing customer never keeps choices made for the previous one; they
                        // differ only in which row becomes visible.
                        if (1 == item.industry_code) {
                            industry_code = item.industry_code;
                            rlHotelDepartment.setVisibility(View.VISIBLE);
                            job.departmentCode = "";
                            job.departmentName = "";
                            tvHotelDepartment.setText("");
                            rlAddress.setVisibility(View.GONE);
                            job.jobAddress = "";//没有地址
                        } else {
                            industry_code = item.industry_code;
                            rlHotelDepartment.setVisibility(View.GONE);
                            job.departmentCode = "";
                            job.departmentName = "";
                            tvHotelDepartment.setText("");
                            rlAddress.setVisibility(View.VISIBLE);
                            job.jobAddress = "";
                        }
                    }
                    break;
                case R.id.rl_hotel_department:
                    job.departmentCode = item.code;
                    job.departmentName = item.name;
                    tvHotelDepartment.setText(item.name);
                    break;
                case R.id.rl_position:
                    job.positionCode = item.code;
                    job.positionName = item.name;
                    tvPosition.setText(item.name);
                    break;
                case R.id.rl_settlement_type:
                    job.settlementType = item.code;
                    job.settlementTypeName = item.name;
                    tvSettlementType.setText(item.name);
                    break;
                case R.id.rl_settlement_unit:
                    // Picking the room unit shows the room-count field, which next() then
                    // requires.
                    if (item != null) {
                        if ("元/间".equals(item.name)) {
                            rlRoomNum.setVisibility(View.VISIBLE);
                        } else {
                            rlRoomNum.setVisibility(View.GONE);
                        }
                        job.settlementUnit = item.code;
                        job.settlementUnitName = item.name;
                        tvSettlementUnit.setText(item.name);
                    }
                    break;
            }
        }
    }

    //1  工作时间开始  2工作时间结束 3工作日期
    private int flag_time_select_type = 0;
    /**
     * Milliseconds from the time dialogs, 0 until a time is picked; jobTime subtracts them to get
     * hours.
     */
    public long start_time_long;//任务开始时间long值
    public long end_time_long;//任务结束时间long值
    public long start_date_long;//工作日期long值
    /**
     * Shared formatters held on the activity and used only from its UI callbacks.
     */
    SimpleDateFormat sfHH_mm = new SimpleDateFormat("HH:mm");
    SimpleDateFormat sf_yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Start time is stored both as milliseconds for the duration and as "HH:mm" text on the
        // job.
        if (flag_time_select_type == 1) {//开始时间
            start_time_long = millseconds;
            Date date = new Date(millseconds);
            tvJobTimeStart.setText(sfHH_mm.format(date));
            job.jobStartTime = sfHH_mm.format(date);
        } else if (flag_time_select_type == 2) {//结束时间
            end_time_long = millseconds;
            Date date = new Date(millseconds);
            Date date1 = new Date(millseconds);
            String time = sf_yyyy_MM_dd.format(date1);
            // The end label depends on the picked day: today gives "HH:mm" and tomorrow gives
            // "次日HH:mm". For example, 02:30 tomorrow shows "次日02:30". Any other day leaves the
            // label unchanged, and jobEndTime copies whatever it shows.
            if (time.equals(today_str)) {
                tvJobTimeEnd.setText(sfHH_mm.format(date));
            } else if (time.equals(tormorrow_str)) {
                tvJobTimeEnd.setText("次日" + sfHH_mm.format(date));
            }
            job.jobEndTime = tvJobTimeEnd.getText().toString();
        } else if (flag_time_select_type == 3) {//工作日期
            start_date_long = millseconds;
            // The work date is stored as the "yyyy-MM-dd" text that is displayed.
            tvJobDate.setText(sf_yyyy_MM_dd.format(new Date(millseconds)));
            job.jobDate = tvJobDate.getText().toString();
        }
    }

    /**
     * 计算工作时长
     */
    public void jobTime() {
        // Duration in hours is the millisecond gap divided by 3,600,000 and then rounded to one
        // decimal by the "#.#" pattern. For example, 09:00 to 17:20 gives 8.333, stored as 8.3;
        // 09:00 to 02:30 the next day gives 17.5.
        double hours = Double.valueOf(end_time_long - start_time_long) / (60 * 60 * 1000);
        DecimalFormat df = new DecimalFormat("#.#");//最多保留1位小数
        double real_hours = Double.parseDouble(df.format(hours));
        job.jobTime = real_hours;

        //预估数量，餐费时长不计入工时
        if ("10003".equals(job.settlementUnit)) {//按间
            job.estimateNum = Double.valueOf(etRoomNum.getText().toString());
        } else if ("10001".equals(job.settlementUnit)) {
            if (job.foodTime > 0) {
                job.estimateNum = real_hours - job.foodTime;
            } else {
                job.estimateNum = real_hours;
            }

        } else if ("10004".equals(job.settlementUnit)) {
            job.estimateNum = 1;
        }
    }

    /**
     * 根据福利待遇的tag值，解析
     *
     * @param foodTimeTag
     */
    private void getFoodTimeByTag(String foodTimeTag) {
        // Tags "0" to "4" map to 0, 0.5, 1, 1.5 and 2 hours, each with its description; any other
        // tag leaves both fields unchanged. jobTime later subtracts foodTime from the hours.
        if ("0".equals(foodTimeTag)) {
            job.foodTimeDesc = "0小时";
            job.foodTime = 0;
        } else if ("1".equals(foodTimeTag)) {
            job.foodTimeDesc = "半小时";
            job.foodTime = 0.5;
        } else if ("2".equals(foodTimeTag)) {
            job.foodTimeDesc = "一个小时";
            job.foodTime = 1;
        } else if ("3".equals(foodTimeTag)) {
            job.foodTimeDesc = "一个半小时";
            job.foodTime = 1.5;
        } else if ("4".equals(foodTimeTag)) {
            job.foodTimeDesc = "两个小时";
            job.foodTime = 2;
        }
        L.e("getFoddTimeByTag  foodTimeDesc " + job.foodTimeDesc + " foodTime " + job.foodTime);
    }
}
