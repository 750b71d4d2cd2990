/*
 * Enum with a single constant, passed to DataBase.update.
 */
package com.zalsara.lbase.orm.db.model;

/**
 * 更新时的冲突处理
 */
public enum ConflictAlgorithm {
    None
}
