/*
 * Database row for the signed-in user that flattens the manager and profile fields into one
 * record. A static cache keeps the current user: getLoginUser serves it on an id match and
 * otherwise loads and caches the row, and save writes through and swaps the cache when the saved
 * row belongs to the current user.
 */
package com.veldanex.captain.module.login.entity;

import com.veldanex.captain.base.App;
import com.veldanex.captain.base.BaseEntity;
import com.veldanex.captain.manage.UserManager;
import com.zalsara.lbase.orm.db.annotation.Table;

/**
 * describe:数据库的用户
 */
@Table("User")
public class UserBean extends BaseEntity {

    private static final long serialVersionUID = -1l;

    /**
     * One cache for the whole process, read and replaced by getLoginUser and save with no locking.
     */
    private static UserBean mLoginUser;


    public long userId;

    public int type;
    public int nature;
    public String idCardImgFront;
    public String idCardImgBack;
    public int degree;
    public String password;
    public int state;
    public String levelTime;
    public String createTime;
    public String updateTime;


    // user数据

    public String mobile;
    public String name;
    public int gender;
    public String avatar; // 头像
    public String birthday;
    public String idCard;
    public int age;


    public static UserBean getLoginUser(long uid) {
        // A uid of 0 or less means the current user, e.g. getLoginUser(0) with a current UID of 42
        // looks up row 42, and a non-positive current UID gives null.
        if (uid <= 0) {
            uid = UserManager.getUID();
        }
        if (uid <= 0) {
            return null;
        }

        // 缓存命中则直接返回，否则从数据库读取
        if (mLoginUser != null && mLoginUser.id == uid) {
            return mLoginUser;
        }
        // Matching uses the base entity id, not userId; a miss overwrites the cache even when the
        // query returns null.
        mLoginUser = App.get().db().queryById(uid, UserBean.class);
        return mLoginUser;
    }

    public long save() {
        // Rows without a positive id are not written, and the result is -1.
        if (id <= 0) {
            return -1l;
        }
        UserBean u = getLoginUser(UserManager.getUID());
        // The getLoginUser call may itself load and cache the stored row; this instance replaces
        // it only when both belong to the current UID.
        if (u != null && u.id == UserManager.getUID() && id == UserManager.getUID()) {
            mLoginUser = this;
        }
        return App.get().db().save(this);
    }


    @Override
    public String toString() {
        return "{"
                + "userId=" + userId
                + ", type=" + type
                + ", nature=" + nature
                + ", idCardImgFront='" + idCardImgFront + '\''
                + ", idCardImgBack='" + idCardImgBack + '\''
                + ", degree=" + degree
                + ", password='" + password + '\''
                + ", state=" + state
                + ", levelTime='" + levelTime + '\''
                + ", createTime='" + createTime + '\''
                + ", updateTime='" + updateTime + '\''
                + ", mobile='" + mobile + '\''
                + ", name='" + name + '\''
                + ", gender=" + gender
                + ", avatar='" + avatar + '\''
                + ", birthday='" + birthday + '\''
                + ", idCard='" + idCard + '\''
                + ", age=" + age
                + '}';
    }
}
