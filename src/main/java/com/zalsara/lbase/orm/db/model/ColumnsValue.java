/*
 * Parallel arrays for a partial update, in which columns[i] is set to values[i]; both arrays are
 * stored as passed.
 */
package com.zalsara.lbase.orm.db.model;

/**
 * 需要更新的列与值
 */
public class ColumnsValue {

    public final String[] columns;
    public final Object[] values;

    public ColumnsValue(String[] columns, Object[] values) {
        this.columns = columns;
        this.values = values;
    }
}
