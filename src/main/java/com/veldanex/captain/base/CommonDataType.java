package com.veldanex.captain.base;

import java.io.Serializable;

/**
 * 来源  部门
 * 描述
 * <p/>
 * <p/>
 * 值   变量名
 * 职位  POSITION
 * 单位性质  UNIT_ACCOUNT
 * 周期  CLEARING_FORM
 * 公司福利  WELFARE_TAG
 * 用餐时间  MEAL_TIME
 * 性别要求  GENDER_REQUEST
 * 能力标签  APPRAISE_TAG
 */
public enum CommonDataType implements Serializable {
    /**
     * Each constant carries its own name as the string returned by get().
     */
    DEPT("DEPT"),
    POSITION("POSITION"),
    UNIT_ACCOUNT("UNIT_ACCOUNT"),
    CLEARING_FORM("CLEARING_FORM"),
    WELFARE_TAG("WELFARE_TAG"),
    MEAL_TIME("MEAL_TIME"),
    GENDER_REQUEST("GENDER_REQUEST"),
    APPRAISE_TAG("APPRAISE_TAG");

    private String role;

    CommonDataType(String role) {
        this.role = role;
    }

    public String get() {
        return role;
    }

    /**
     * A fixed serialVersionUID keeps serialized values compatible as long as constants are not
     * renamed.
     */
    private static final long serialVersionUID = -1L;

}
