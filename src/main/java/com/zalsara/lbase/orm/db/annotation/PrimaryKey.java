/*
 * Runtime field annotation that DataBaseSQLiteImpl reads to find the key column; if several fields
 * carry it, the first in column order is used.
 */
package com.zalsara.lbase.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主键，AUTO_INCREMENT: 值为0时由数据库分配，非0时保留调用方设置的值
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PrimaryKey {

    enum AssignType {
        AUTO_INCREMENT
    }

    AssignType value();
}
