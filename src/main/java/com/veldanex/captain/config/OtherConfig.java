/*
 * Holds app-wide identifier strings as public static constants.
 */
package com.veldanex.captain.config;

public class OtherConfig {

    public static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * 微信开放平台，微信公众号
     */
    public static final String WE_CHAT_APP_ID = "YOUR_WECHAT_APP_ID";
}
