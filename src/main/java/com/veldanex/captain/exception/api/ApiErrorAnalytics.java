/*
 * Reads every stored ApiError row and hands the list to request, but only when there is at least
 * one row.
 */
package com.veldanex.captain.exception.api;

import com.veldanex.captain.base.App;
import com.zalsara.lbase.orm.db.DataBase;

import java.util.List;

public class ApiErrorAnalytics {
    private static final String TAG = "ApiErrorAnalytics";

    public void upload() {
        DataBase db = App.get().db();
        List<ApiError> errors = db.queryAll(ApiError.class);
        if (errors == null || errors.isEmpty()) return;
        request(errors);
    }

    private void request(List<ApiError> errors) {

    }
}
