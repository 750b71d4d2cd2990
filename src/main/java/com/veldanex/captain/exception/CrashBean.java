package com.veldanex.captain.exception;

import com.veldanex.captain.base.BaseEntity;
import com.zalsara.lbase.orm.db.annotation.Table;

/**
 * 崩溃记录
 */
@Table("crash")
public class CrashBean extends BaseEntity {
    public long time;
    public String appVersionName;
    public String systemDevice;
    public String systemVersion;
    public String currentThreadName;
    public String crashContent;
}
