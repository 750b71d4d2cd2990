/*
 * Declares the Retrofit endpoints for the settlement screens. They cover pending-settlement lists
 * and details, payroll and daily checklists, and submitted, rejected and paid-on-behalf records.
 * They also cover the actions that submit, resubmit, flag or adjust pay. Every method is a
 * form-encoded POST whose fields come from a caller-built HashMap, and it returns an unexecuted
 * Call that the caller must enqueue or execute. Methods that expect a payload type BaseRes with an
 * entity class; action endpoints return a raw BaseRes, so only its status fields are usable.
 */
package com.veldanex.captain.module.api;

import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.settlement.entity.SettlementAfterData;
import com.veldanex.captain.module.settlement.entity.SettlementAfterThirdData;
import com.veldanex.captain.module.settlement.entity.SettlementJobData;
import com.veldanex.captain.module.settlement.entity.SettlementJobThirdData;
import com.veldanex.captain.module.settlement.entity.SettlementPreData;
import com.veldanex.captain.module.settlement.entity.SettlementPreWorkerData;
import com.veldanex.captain.module.settlement.entity.SettlementRecordData;
import com.veldanex.captain.module.settlement.entity.SettlementSubmitDetailData;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SettlementApi {
    // 待结算列表详情
    @FormUrlEncoded
    @POST("waiting/detail")
    Call<BaseRes<SettlementPreWorkerData>> waitingDetail(@FieldMap HashMap<String, Object> param);

    // 待结算列表
    @FormUrlEncoded
    @POST("waiting/list")
    Call<BaseRes<SettlementPreData>> waitingList(@FieldMap HashMap<String, Object> param);

    // 免审核设置接口
    @FormUrlEncoded
    @POST("job/check_pass_setting")
    Call<BaseRes> jobCheck_pass_setting(@FieldMap HashMap<String, Object> param);

    // 当日清单
    @FormUrlEncoded
    @POST("job/get_todo_detail")
    Call<BaseRes<SettlementRecordData>> jobGet_todo_detail(@FieldMap HashMap<String, Object> param);

    // 薪酬测算
    @FormUrlEncoded
    @POST("job/get_payroll_detail")
    Call<BaseRes<SettlementJobData>> jobGet_payroll_detail(@FieldMap HashMap<String, Object> param);

    // 结算后列表
    @FormUrlEncoded
    @POST("submit/list")
    Call<BaseRes<SettlementAfterData>> submitList(@FieldMap HashMap<String, Object> param);

    // 驳回列表
    @FormUrlEncoded
    @POST("reject/list")
    Call<BaseRes<SettlementAfterData>> rejectList(@FieldMap HashMap<String, Object> param);

    // 提交结算记录详情
    @FormUrlEncoded
    @POST("submit/detail")
    Call<BaseRes<SettlementSubmitDetailData>> submitDetail(@FieldMap HashMap<String, Object> param);

    // 代发薪列表
    @FormUrlEncoded
    @POST("submit/pay_list")
    Call<BaseRes<SettlementAfterThirdData>> submitPay_list(@FieldMap HashMap<String, Object> param);

    // 代发薪详情
    @FormUrlEncoded
    @POST("submit/pay_detail")
    Call<BaseRes<SettlementJobThirdData>> submitPay_detail(@FieldMap HashMap<String, Object> param);

    // 驳回再结算
    @FormUrlEncoded
    @POST("submit/salary_again")
    Call<BaseRes> submitSalary_again(@FieldMap HashMap<String, Object> param);

    // 结算
    @FormUrlEncoded
    @POST("submit/salary")
    Call<BaseRes> submitSalary(@FieldMap HashMap<String, Object> param);

    /**
     * Posts to submit/out_salary and, like submitSalary, returns a raw BaseRes with no typed
     * payload; the field names it needs are set entirely by the caller's map.
     */
    @FormUrlEncoded
    @POST("submit/out_salary")
    Call<BaseRes> submitOut_salary(@FieldMap HashMap<String, Object> param);

    // 早退标记
    @FormUrlEncoded
    @POST("job_user/leave_early")
    Call<BaseRes> job_userLeave_early(@FieldMap HashMap<String, Object> param);

    // 薪酬调整
    @FormUrlEncoded
    @POST("job_user/modify_salary")
    Call<BaseRes> job_userModify_salary(@FieldMap HashMap<String, Object> param);

}
