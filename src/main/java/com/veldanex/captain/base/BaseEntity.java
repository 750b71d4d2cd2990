/*
 * Serializable base for data entities, whose long id the ORM fills as an auto-increment primary
 * key.
 */
package com.veldanex.captain.base;

import com.zalsara.lbase.orm.db.annotation.PrimaryKey;

import java.io.Serializable;

/**
 * Entity, Activity通讯数据实体
 */
public class BaseEntity implements Serializable {
    private static final long serialVersionUID = -1L;

    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public long id;
}
