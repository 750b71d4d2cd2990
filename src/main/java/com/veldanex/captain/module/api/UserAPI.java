/*
 * Declares the Retrofit endpoints for the manager account: login and password changes, user/cid
 * and location uploads, job secret codes, wallet balance, lists and summaries, payment-password
 * setup, SMS codes, recharge and withdrawal. Each is a form-encoded POST built from a caller's
 * HashMap, and it returns a Call that runs only when the caller executes or enqueues it. Responses
 * with data use a typed BaseRes; secretCode's payload is a bare String, and the rest return a raw
 * BaseRes.
 */
package com.veldanex.captain.module.api;

import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.login.entity.HasPasswordData;
import com.veldanex.captain.module.login.entity.UserData;
import com.veldanex.captain.module.my.entity.BalanceData;
import com.veldanex.captain.module.my.entity.ReChargeData;
import com.veldanex.captain.module.my.entity.SumaryData;
import com.veldanex.captain.module.my.entity.UserWalletListData;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserAPI {
    // 用户登录
    @FormUrlEncoded
    @POST("manager/login")
    Call<BaseRes<UserData>> login(@FieldMap HashMap<String, Object> param);

    // 修改密码
    @FormUrlEncoded
    @POST("user/modifypassword")
    Call<BaseRes> modifyPassword(@FieldMap HashMap<String, Object> param);

    /**
     * Posts the caller's fields to user/cid; only the response status comes back, with no typed
     * payload.
     */
    @FormUrlEncoded
    @POST("user/cid")
    Call<BaseRes> userCid(@FieldMap HashMap<String, Object> param);

    // 上传地址
    @FormUrlEncoded
    @POST("user/locationUpload")
    Call<BaseRes> uploadLocation(@FieldMap HashMap<String, Object> param);

    // 获取秘钥
    @FormUrlEncoded
    @POST("job/secret/code")
    Call<BaseRes<String>> secretCode(@FieldMap HashMap<String, Object> param);

    // 废除秘钥
    @FormUrlEncoded
    @POST("job/secret/expire")
    Call<BaseRes> secretExpire(@FieldMap HashMap<String, Object> param);

    // 余额
    @FormUrlEncoded
    @POST("my/balance")
    Call<BaseRes<BalanceData>> myBalance(@FieldMap HashMap<String, Object> param);

    // 钱包列表
    @FormUrlEncoded
    @POST("my/wallet_list")
    Call<BaseRes<UserWalletListData>> userWallet_list(@FieldMap HashMap<String, Object> param);

    // 汇总信息
    @FormUrlEncoded
    @POST("subpackage/summary")
    Call<BaseRes<SumaryData>> subpackage_summary(@FieldMap HashMap<String, Object> param);

    // 密码更新-发送验证码
    @FormUrlEncoded
    @POST("my/get_code")
    Call<BaseRes> myGet_code(@FieldMap HashMap<String, Object> param);

    /**
     * Posts to my/pay_pwd with caller-supplied fields and returns a raw BaseRes, so success is
     * read from its status alone.
     */
    @FormUrlEncoded
    @POST("my/pay_pwd")
    Call<BaseRes> myPay_pwd(@FieldMap HashMap<String, Object> param);

    /**
     * Posts to my/reset_pay_pwd; as with myPay_pwd, the response carries no typed data.
     */
    @FormUrlEncoded
    @POST("my/reset_pay_pwd")
    Call<BaseRes> myReset_pay_pwd(@FieldMap HashMap<String, Object> param);

    // 短信验证码
    @FormUrlEncoded
    @POST("sms/code")
    Call<BaseRes> findcode(@FieldMap HashMap<String, Object> param);

    // 登录密码找回
    @FormUrlEncoded
    @POST("user/rest/pwd")
    Call<BaseRes> findPsd(@FieldMap HashMap<String, Object> param);

    // 充值
    @FormUrlEncoded
    @POST("my/recharge")
    Call<BaseRes<ReChargeData>> myRecharge(@FieldMap HashMap<String, Object> param);

    // 提现
    @FormUrlEncoded
    @POST("my/withdraw")
    Call<BaseRes> myWithdraw(@FieldMap HashMap<String, Object> param);

    // 提现密码情况
    @FormUrlEncoded
    @POST("my/password_flag")
    Call<BaseRes<HasPasswordData>> myPassword_flag(@FieldMap HashMap<String, Object> param);
}
