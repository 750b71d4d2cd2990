/*
 * Operations for storing and reading annotated entity objects, keyed by each entity's primary key;
 * DataBaseSQLiteImpl implements them on SQLite.
 */
package com.zalsara.lbase.orm.db;

import com.zalsara.lbase.orm.db.assit.QueryBuilder;
import com.zalsara.lbase.orm.db.model.ColumnsValue;
import com.zalsara.lbase.orm.db.model.ConflictAlgorithm;

import java.util.ArrayList;

/**
 * 数据库操作
 */
public interface DataBase {

    /**
     * 插入或按主键替换，返回行id
     */
    long save(Object entity);

    /**
     * The SQLite version returns the number of rows changed.
     */
    int update(Object entity, ColumnsValue cvs, ConflictAlgorithm algorithm);

    int delete(Object entity);

    int deleteAll(Class<?> claxx);

    <T> ArrayList<T> queryAll(Class<T> claxx);

    <T> ArrayList<T> query(QueryBuilder qb);

    <T> T queryById(long id, Class<T> claxx);

    void close();
}
