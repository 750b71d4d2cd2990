package com.veldanex.captain.module.api;

import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.msg.entity.MsgListData;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MsgAPI {

    /**
     * 17:消息列表:
     * message_list()
     * 参数 name 类型 说明
     * pageIndex int 当前页
     * read_flag	 int 0-未读 1-已读
     */
    @FormUrlEncoded
    @POST("message/list")
    Call<BaseRes<MsgListData>> message_list(@FieldMap HashMap<String,Object> hashMap);

    /**
     * 18:更改消息未读为已读:
     * message_read()
     * 参数 name 类型 说明
     * message_id int 信息id
     */
    @FormUrlEncoded
    @POST("message/read")
    Call<BaseRes> message_read(@FieldMap HashMap<String,Object> hashMap);


    /**
     * 19:获取未读消息数量:
     * message_count()
     */
    @FormUrlEncoded
    @POST("message/count")
    Call<BaseRes<Integer>> message_count(@FieldMap HashMap<String,Object> hashMap);



}
