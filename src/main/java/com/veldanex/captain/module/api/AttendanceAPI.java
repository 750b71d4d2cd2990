package com.veldanex.captain.module.api;

import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.attendance.entity.AttendanceData;
import com.veldanex.captain.module.attendance.entity.AttendanceWorkerData;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AttendanceAPI {


    /**
     * 22 考勤列表:
     * 参数 name 类型 说明
     * pageIndex int 页数
     * createDate	 文本 创建日期yyyy-MM-dd
     */
    @FormUrlEncoded
    @POST("attendance/list")
    Call<BaseRes<AttendanceData>> getAttendanceList(@FieldMap HashMap<String,Object> hashMap);


    /**
     * 24 今日待办:
     */
    @FormUrlEncoded
    @POST("job_user/list_todo")
    Call<BaseRes> job_userList_todo(@FieldMap HashMap<String,Object> hashMap);


    /**
     * 25 待上工人员:
     * 参数 name 类型 说明
     * date	 文本 日期yyyy-MM-dd
     */
    @FormUrlEncoded
    @POST("job_user/person_list")
    Call<BaseRes<AttendanceWorkerData>> job_userPerson_list(@FieldMap HashMap<String,Object> hashMap);


    /**
     * 26 确认上岗:
     * 参数 name 类型 说明
     * apply_id	 int 申请id
     */
    @FormUrlEncoded
    @POST("job_user/affirm_begin")
    Call<BaseRes> job_userAffirm_begin(@FieldMap HashMap<String,Object> hashMap);



    /**
     * 27 迟到:
     * 参数 name 类型 说明
     * apply_id	 int 申请id
     */
    @FormUrlEncoded
    @POST("job_user/be_late")
    Call<BaseRes> job_userBe_late(@FieldMap HashMap<String,Object> hashMap);


    /**
     * 28 下工:
     * 参数 name 类型 说明
     * apply_id	 int 申请id
     */
    @FormUrlEncoded
    @POST("job_user/get_out")
    Call<BaseRes> job_userGet_out(@FieldMap HashMap<String,Object> hashMap);




}
