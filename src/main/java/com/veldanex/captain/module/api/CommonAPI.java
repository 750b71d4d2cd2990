package com.veldanex.captain.module.api;

import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.api.entity.CommonDictsData;
import com.veldanex.captain.module.api.entity.UpgradeCheckRes;
import com.veldanex.captain.module.settlement.entity.ImageItem;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface CommonAPI {

    /**
     *  11. 检测更新
     */
    @FormUrlEncoded
    @POST("upgrade/check")
    Call<BaseRes<UpgradeCheckRes>> upgradeCheck(@FieldMap HashMap<String,Object> hashMap);

    /**
     * 	12. 单文件上传
     * @param type
     *          type说明 类型 说明
     *          captain String 队长头像 或身份证照片
     *          wage	String 工资条照片
     * @param file
     *          照片文件
     */
    @Multipart
    @POST("common/fileUpload")
    Call<BaseRes<ImageItem>>  fileUpload(
            @Part("type") RequestBody type,
            @Part MultipartBody.Part file);
    /**
     * 	13. 公共字典接口
     * 	参数 type
     *          type说明 类型 说明
     *          bill String 发票类型 0-无定义 3-增值税普通发票
     *          pay_type	String 结算方式0-无定义 1-银行转账 2-转手机号 3-转微信
     */
    @FormUrlEncoded
    @POST("dict/list")
    Call<BaseRes<CommonDictsData>> getDickList(@FieldMap HashMap<String,Object> hashMap);


   }
