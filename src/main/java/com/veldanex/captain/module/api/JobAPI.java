package com.veldanex.captain.module.api;

import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.job.entity.Job;
import com.veldanex.captain.module.job.entity.JobData;
import com.veldanex.captain.module.job.entity.JobRecordData;
import com.veldanex.captain.module.job.entity.JobScheduleData;
import com.veldanex.captain.module.job.entity.JobSearchData;
import com.veldanex.captain.module.job.entity.JobTemplateData;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface JobAPI {


    /**
     * 2 模板列表:
     * jobTemplateList()
     */
   @FormUrlEncoded
   @POST("template/list")
   Call<BaseRes<JobTemplateData>> jobTemplateList(@FieldMap HashMap<String,Object> hashMap);


    /**
     * 3 发布工单:
     * jobAdd()
     * 返回 id
     */
    @FormUrlEncoded
    @POST("job/add")
    Call<BaseRes<Long>> jobAdd(@FieldMap HashMap<String, Object> hashMap);


    /**
     * 4 工单自分润列表:
     * 参数 name 类型 说明
     * pageIndex int 页数
     */
    @FormUrlEncoded
    @POST("subpackage/list")
    Call<BaseRes<JobRecordData>> subpackage_list(@FieldMap HashMap<String, Object> hashMap);



    /**
     * 5 自分润工单详情:
     * 参数 name 类型 说明
     * id int 工单ID
     */
    @FormUrlEncoded
    @POST("subpackage/detail")
    Call<BaseRes<Job>> subpackage_detail(@FieldMap HashMap<String, Object> hashMap);




    /**
     * 6 工单管理列表:
     * jobList_manage()
     * 参数 name 类型 说明
     * pageIndex int 页数
     * title	  文本 工单标题
     */
    @FormUrlEncoded
    @POST("job/list")
    Call<BaseRes<JobData>> jobList_manage(@FieldMap HashMap<String, Object> hashMap);


    /**
     * 7 工单共享列表:
     * jobList_share()
     * 参数 name 类型 说明
     * pageIndex int 页数
     */
    @FormUrlEncoded
    @POST("job/share/list")
    Call<BaseRes<JobData>> jobList_share(@FieldMap HashMap<String, Object> hashMap);

    /**
     * 9  工单取消:
     * job_cancel()
     */
    @FormUrlEncoded
    @POST("job/cancel")
    Call<BaseRes> job_cancel(@FieldMap HashMap<String, Object> hashMap);

    /**
     * 10 按日期查询工单列表:
     * job_list_date()
     */
    @FormUrlEncoded
    @POST("job/list/date")
    Call<BaseRes<JobScheduleData>> job_list_date(@FieldMap HashMap<String, Object> hashMap);



    /**
     * 11. 模糊查询工单列表::
     * 参数 name 类型 说明
     * pageIndex int 页数
     * user_name	  文本 用户姓名
     * phone_num	  文本 号码
     * status	  文本 状态  0-正常 1-已删除，2-已取消，3-已结算
     */
    @FormUrlEncoded
    @POST("search/jobUser")
    Call<BaseRes<JobSearchData>> job_search(@FieldMap HashMap<String, Object> hashMap);

}
