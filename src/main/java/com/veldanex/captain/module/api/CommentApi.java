package com.veldanex.captain.module.api;

import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.comment.entity.CommentJobData;
import com.veldanex.captain.module.comment.entity.CommentJobWorkerData;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CommentApi {


    /**
     * 29 点评列表:
     * jobComment_list()
     */

    @FormUrlEncoded
    @POST("job/comment_list")
    Call<BaseRes<CommentJobData>> jobComment_list(@FieldMap HashMap<String,Object> hashMap);

    /**
     * 30 工单点评:
     * commentDetail()
     * 参数 name 类型 说明
     * apply_id	 int  apply_id
     * job_id	 int  工单id
     */

    @FormUrlEncoded
    @POST("comment/detail")
    Call<BaseRes<CommentJobWorkerData>> commentDetail(@FieldMap HashMap<String,Object> hashMap);

    /**
     * 31 工人点评:
     * commentAdd()
     * 参数 name 类型 说明
     * apply_id	 int  apply_id
     * job_id	 int  工单id
     */

    @FormUrlEncoded
    @POST("comment/add")
    Call<BaseRes> commentAdd(@FieldMap HashMap<String,Object> hashMap);




}
