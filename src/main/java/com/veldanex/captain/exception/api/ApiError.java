/*
 * Persisted record of a failed API call, kept in ApiErrorTable under an auto-increment id. count
 * and hashCode let ApiErrorHandler merge repeats of the same error into one row, and getJsonObject
 * turns the record into a JSON object for sending.
 */
package com.veldanex.captain.exception.api;

import com.zalsara.lbase.orm.db.annotation.PrimaryKey;
import com.zalsara.lbase.orm.db.annotation.Table;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Table("ApiErrorTable")
public class ApiError implements Serializable {
    private static final long serialVersionUID = -1L;

    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    long id;

    long uid;

    String errorFrom;

    String workType;

    String appType;

    String errorCode;

    String longitude;

    String latitude;

    String url;

    String params;

    /**
     * These defaults are overwritten by ApiErrorBuilder.build.
     */
    long time = System.currentTimeMillis();

    int count = 1;

    /**
     * Hash of the source, network type, app type and url; ApiErrorHandler looks up earlier rows by
     * it.
     */
    int hashCode;

    /**
     * Several fields go out under other keys: workType as netStatus, url as logKey, time as
     * updateTime. A JSONException is swallowed, leaving the keys already put.
     */
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginUid", uid);
            jsonObject.put("errorFrom", errorFrom);
            jsonObject.put("netStatus", workType);
            jsonObject.put("appType", appType);
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
            jsonObject.put("logKey", url);
            jsonObject.put("params", params);
            jsonObject.put("updateTime", time);
            jsonObject.put("count", count);
        } catch (JSONException ignore) {
        }
        return jsonObject;
    }
}
