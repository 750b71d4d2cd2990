/*
 * Upgrade check result: an int appUpgrade, an upgrade URL and a message.
 */
package com.veldanex.captain.module.api.entity;

public class UpgradeCheckRes {
    public int appUpgrade;
    public String upgradeUrl;
    public String upgradeMessage;
}
