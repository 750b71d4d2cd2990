/*
 * Feature switches packed as bits of one long, read lazily from shared preferences under
 * SWITCH_LIST. The default when the key is absent is 0, meaning every switch is off. Each getter
 * asks getNumber for the mask of its bit index, which also loads the stored value, then reports
 * whether that bit is set.
 */
package com.veldanex.captain.common;

import com.zalsara.lbase.util.SP;

public class SwitchCommon {
    /**
     * -999 means not yet loaded. After the first read the value is kept for the process, so later
     * preference writes are not seen here.
     */
    private static long number = -999L;

    private static final String SWITCH_LIST = "com.hpbr.bosszhipin.SWITCH_LIST";

    public static void init() {
        // 指定功能开关是否打开
        requestSwitch();
    }

    private static void requestSwitch() {

    }

    /**
     * Returns the mask, not the stored value. Index 3 gives 8, and a stored 10 (binary 1010) gives
     * 10 & 8 == 8, so that switch reads true. Math.pow is exact for these small indices.
     */
    private static long getNumber(int index) {
        if (number == -999L) {
            number = SP.get().getLong(SWITCH_LIST, 0L);
        }

        return (long) Math.pow(2, index);
    }

    /**
     * 简历开关
     */
    public static boolean getOpenOrCloseResume() {
        long temp = getNumber(0);
        return (number & temp) == temp;
    }

    /**
     * 显示职位页面优势显示
     */
    public static boolean getOpenOrCloseAdvantageButtonSort() {
        long temp = getNumber(1);
        return (number & temp) == temp;
    }

    /**
     * 开关是否需要到下一个简历时注册
     */
    public static boolean getRegisterWorkNextEdu() {
        long temp = getNumber(2);
        return (number & temp) == temp;
    }

    /**
     * 开关是否开启扫一扫功能
     */
    @Deprecated
    public static boolean getOpenOrCloseBossMessageListScanCode() {
        long temp = getNumber(3);
        return (number & temp) == temp;
    }

    /**
     * 是否显示求职期望界面"其他"选项
     */
    public static boolean getRegisterShowGabbageText() {
        long temp = getNumber(4);
        return (number & temp) == temp;
    }

    /**
     * 是否显示红包推广功能
     */
    public static boolean getRedEnvelopeShow() {
        long temp = getNumber(5);
        return (number & temp) == temp;
    }

    /**
     * 是否显示店长职位选项
     */
    public static boolean getDianZhangZhipin() {
        long temp = getNumber(6);
        return (number & temp) == temp;
    }

    /**
     * 是否显示不感兴趣按钮
     */
    public static boolean getRecommendDisinterest() {
        // Always false, whatever the stored bits.
        return false;
    }

    /**
     * 是否显示注册优惠券
     */
    public static boolean getCouponShow() {
        long temp = getNumber(7);
        return (number & temp) == temp;
    }

    /**
     * 是否关闭https接口使用
     */
    public static boolean getHttpsClose() {
        long temp = getNumber(8);
        return (number & temp) == temp;
    }

    /**
     * 是否显示默认头像修改按钮
     */
    public static boolean getDefaultAvatarShow() {
        long temp = getNumber(9);
        return (number & temp) == temp;

    }

    /**
     * 是否显示通讯录搜索
     */
    public static boolean getShowContactSearch() {
        long temp = getNumber(10);
        return (number & temp) == temp;
    }

    /**
     * 人才搜索，无牛人/搜索记录/require页面，直接底部搜索框显示
     */
    private static Boolean isResumeDirectShow;

    public static boolean getResumeDirectShow() {
        // Computed from bit 11 once and cached, so later calls skip the stored bits.
        if (isResumeDirectShow == null) {
            long temp = getNumber(11);
            isResumeDirectShow = (number & temp) == temp;
        }
        return isResumeDirectShow;
    }

    /**
     * Overrides the cached result without writing preferences; passing null makes the next get
     * recompute from bit 11.
     */
    public static void setResumeDirectShow(Boolean isOpen) {
        SwitchCommon.isResumeDirectShow = isOpen;
    }

    /**
     * 是否列表页面须要小JD文案引导
     */
    public static boolean getSmallJDShow() {
        long temp = getNumber(12);
        return (number & temp) == temp;
    }

    /**
     * boss创建职位页面地址和工作城市是否合并展示
     */
    public static boolean getBossCreatePositionCombineCityShow() {
        long temp = getNumber(13);
        return (number & temp) == temp;
    }

    /**
     * boss信息搜索按钮默认是否出现
     */
    public static boolean getBossDefaultSearchShow() {
        long temp = getNumber(14);
        return (number & temp) == temp;
    }

}
