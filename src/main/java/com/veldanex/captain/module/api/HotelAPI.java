/*
 * Declares the Retrofit calls for the customer (hotel) list and the open-city list; each posts the
 * given map as form fields to a path relative to the base URL set up in Http and wraps the reply
 * in BaseRes, the city call carrying a list of City.
 */
package com.veldanex.captain.module.api;

import com.veldanex.captain.base.BaseRes;
import com.veldanex.captain.module.hotel.entity.City;
import com.veldanex.captain.module.hotel.entity.HotelData;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface HotelAPI {

    /**
     * 获取客户(酒店)列表
     */
    @FormUrlEncoded
    @POST("customer/list")
    Call<BaseRes<HotelData>> getHotelList(@FieldMap HashMap<String,Object> hashMap);


    /**
     * 	6.开放城市
     * 	参数 type
     *          type 类型 说明
     *          city_code String 城市code
     *          businessArea_code String     商圈code
     * @return
     * ArrayList<City>
     */
    @FormUrlEncoded
    @POST("subpackage/openCity")
    Call<BaseRes<ArrayList<City>>> getOpenCity(@FieldMap HashMap<String, Object> hashMap);



}
