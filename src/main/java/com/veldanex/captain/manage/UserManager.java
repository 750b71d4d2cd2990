/*
 * Holds the logged-in user's id, phone number, token, secret key and login status in static
 * fields, each mirrored to SP so the values survive a restart. Setters write both the field and
 * the stored value; getters return the field when it holds a usable value and otherwise fall back
 * to SP. logout empties the cached tables and resets these values, ending with the login status
 * set to NONE.
 */
package com.veldanex.captain.manage;

import android.text.TextUtils;

import com.veldanex.captain.base.App;
import com.veldanex.captain.base.LOGIN_STATUS;
import com.veldanex.captain.module.api.entity.LevelBean;
import com.veldanex.captain.module.hotel.entity.Hotel;
import com.veldanex.captain.module.login.entity.UserBean;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.SP;

public class UserManager {
    private final static String SECRET_KEY = "com.veldanex.captain.SECRET_KEY";
    private final static String TOKEN = "com.veldanex.captain.TOKEN";
    private final static String MOBILE = "com.veldanex.captain.MOBILE";
    private final static String UID = "com.veldanex.captain.UID";
    private static String mobile;
    private static String token;
    private static String secretKey;
    /**
     * -1 marks "not loaded yet", so getUID reads SP until setUID is called in this process.
     */
    private static long uid = -1;//当前登录用户Uid
    private static int loginStatus = -1;//当前登录状态

    public static long getUID() {
        // After logout stores 0, this returns 0 rather than -1, because 0 passes the check.
        return uid >= 0 ? uid :
                SP.get().getLong(UID, -1);
    }

    public static void setUID(long id) {
        UserManager.uid = id;
        SP.get().putLong(UID, id);
    }


    public static void setMobile(String tel) {
        mobile = tel;
        SP.get().putString(MOBILE, tel);
    }

    public static String getMOBILE() {
        return !TextUtils.isEmpty(mobile) ? mobile :
                SP.get().getString(MOBILE);
    }

    public static String getToken() {
        return !LText.empty(token) ? token :
                SP.get().getString(TOKEN, "");
    }

    public static void setToken(String value) {
        token = value;
        SP.get().putString(TOKEN, value);
    }

    public static String getSecretKey() {
        return !LText.empty(secretKey) ? secretKey :
                SP.get().getString(SECRET_KEY, "");
    }

    public static void setSecretKey(String value) {
        secretKey = value;
        SP.get().putString(SECRET_KEY, value);
    }

    public static int setUserLoginStatus(int status) {
        loginStatus = status;
        SP.get().putInt("com.hpbr.bosszhipin.SP_USER_LOGIN_STATUS", status);
        return status;
    }

    public static int getUserLoginStatus() {
        int status = LOGIN_STATUS.LOGIN;
        // A status set in memory through setUserLoginStatus is returned as it is; only the value
        // read back from SP is narrowed below.
        if (loginStatus > -1) {
            status = loginStatus;
        } else {
            int tempUserLoginStatus = SP.get().getInt("com.hpbr.bosszhipin.SP_USER_LOGIN_STATUS", LOGIN_STATUS.NONE);
            // Any stored value other than LOGIN, including the NONE default used when nothing was
            // saved, is reported as NONE.
            if (tempUserLoginStatus != LOGIN_STATUS.LOGIN) {
                status = LOGIN_STATUS.NONE;
            }
        }
        return status;
    }

    public static void logout() {
        // User, level and hotel tables are emptied, leaving none of this account's cached records
        // behind.
        App.get().db().deleteAll(UserBean.class);
        App.get().db().deleteAll(LevelBean.class);
        App.get().db().deleteAll(Hotel.class);

        SP.get().remove("cid");

        setUID(0);
        setToken("");
        setSecretKey("");

        setUserLoginStatus(LOGIN_STATUS.NONE);
    }
}
