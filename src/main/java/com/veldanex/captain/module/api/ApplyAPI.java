package com.veldanex.captain.module.api;

import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.apply.entity.ApplyData;
import com.veldanex.captain.module.apply.entity.RepairData;
import com.veldanex.captain.module.apply.entity.WorkerData;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApplyAPI {

    /**
     * 9 申请列表:
     * 参数 name 类型 说明
     * pageIndex int 当前页
     * status	 int 工单状态 0-正常，1-删除，2-已取消，3-已取消，4-待确认，5-已确认，6-服务中，7-待开票，8-待打款，9-待评价，10-已支付，11-已完成，12-被拒绝
     */
    @FormUrlEncoded
    @POST("apply/list")
    Call<BaseRes<ApplyData>> applyList(@FieldMap HashMap<String,Object> hashMap);


    /**
     * 11 申请详情:
     * applyDetail()
     * 参数 name 类型 说明
     * id	 int  seed_id
     * job_id	 int  工单id
     *
     */

    @FormUrlEncoded
    @POST("apply/detail")
    Call<BaseRes<WorkerData>> applyDetail(@FieldMap HashMap<String,Object> hashMap);


    /**
     * 12 催促上工工人列表:
     * 参数 name 类型 说明
     * id	 int  apply_id
     *
     */

    @FormUrlEncoded
    @POST("job_user/remind_posts")
    Call<BaseRes> job_userRemind_posts(@FieldMap HashMap<String,Object> hashMap);


    /**
     * 13 申请同意:
     * 参数 name 类型 说明
     * seed_id	 int  seed_id
     * job_id	 int  工单id
     *
     */

    @FormUrlEncoded
    @POST("job_user/repair")
    Call<BaseRes> job_userRepair(@FieldMap HashMap<String,Object> hashMap);


    /**
     * 14 批量操作:
     * 参数 name 类型 说明
     * job_id	 int  工单id
     * type	 int 0-拒绝 1-通过
     * uid	 文本 用户id，以逗号分隔
     *
     */
    @FormUrlEncoded
    @POST("job_user/repair_batch")
    Call<BaseRes<RepairData>> job_userRepair_batch(@FieldMap HashMap<String,Object> hashMap);


    /**
     * 15 取消申请:
     * 参数 name 类型 说明
     * user_id int 用户id
     * checker_id	 int 审核人ID
     * buyer_id	 int 采购人ID
     * seed_id	 int 坑位ID
     * job_id	 int 任务ID
     * name	 char 用户姓名
     * id_num	 文本 用户身份证
     * phone_num	 文本 用户手机号
     */
    @FormUrlEncoded
    @POST("apply/cancel")
    Call<BaseRes> applyCancle(@FieldMap HashMap<String,Object> hashMap);

    /**
     * 15 拒绝/反悔申请:
     * 参数 name 类型 说明
     * id int  apply_id
     */
    @FormUrlEncoded
    @POST("apply/reject")
    Call<BaseRes> applyReject(@FieldMap HashMap<String,Object> hashMap);


    /**
     * 16 确认到场人员:
     * 参数 name 类型 说明
     * apply_ids int 文本 apply_id以逗号分隔
     */
    @FormUrlEncoded
    @POST("job_user/list_affirm")
    Call<BaseRes> job_userList_affirm(@FieldMap HashMap<String,Object> hashMap);



}
