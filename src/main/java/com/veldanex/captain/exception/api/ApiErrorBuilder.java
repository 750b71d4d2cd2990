/*
 * Fluent builder for ApiError. create sets the error source, and each setter assigns one field and
 * returns the same builder. build copies the fields into a new ApiError, computes its merge hash,
 * sets the time and a count of 1, and queues it with ApiErrorHandler. build returns nothing, and
 * the result of addError is ignored, so an error that finds the queue full is dropped.
 */
package com.veldanex.captain.exception.api;

public class ApiErrorBuilder {
    String error_from;

    String workType;

    String appType;

    String errorCode;

    String longitude;

    String latitude;

    String url;

    String params;

    long uid;

    public static ApiErrorBuilder create(String error_from) {
        ApiErrorBuilder builder = new ApiErrorBuilder();
        builder.error_from = error_from;
        return builder;
    }

    public ApiErrorBuilder setWorkType(String value) {
        this.workType = value;
        return this;
    }

    public ApiErrorBuilder setAppType(String value) {
        this.appType = value;
        return this;
    }

    public ApiErrorBuilder setErrorCode(String value) {
        this.errorCode = value;
        return this;

    }

    public ApiErrorBuilder setLongitude(String value) {
        this.longitude = value;
        return this;
    }

    public ApiErrorBuilder setLatitude(String value) {
        this.latitude = value;
        return this;
    }

    public ApiErrorBuilder setUrl(String value) {
        this.url = value;
        return this;
    }

    public ApiErrorBuilder setParams(String value) {
        this.params = value;
        return this;
    }

    public ApiErrorBuilder setUid(long value) {
        this.uid = value;
        return this;
    }

    public void build() {
        ApiError error = new ApiError();
        error.uid = uid;
        error.errorFrom = error_from;
        error.workType = workType;
        error.appType = appType;
        error.errorCode = errorCode;
        error.longitude = longitude;
        error.latitude = latitude;

        error.url = url;
        error.params = params;
        // String concatenation turns null parts into "null": source "http", workType "wifi",
        // appType null and url "/a" give the hash of "httpwifinull/a". Errors that differ only in
        // code, params, coordinates or uid share this hash and are merged.
        error.hashCode = (error_from + workType + appType + url).hashCode();
        error.time = System.currentTimeMillis();
        // Starts at 1; the handler adds the stored row's count when it merges.
        error.count = 1;
        ApiErrorHandler.getInstance().addError(error);
    }
}
