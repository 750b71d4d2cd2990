/*
 * Holds an entity class and an optional where clause with its arguments for DataBase.query; where
 * returns this so calls can be chained.
 */
package com.zalsara.lbase.orm.db.assit;

/**
 * 查询条件
 */
public class QueryBuilder<T> {

    private final Class<T> clazz;
    private String where;
    private Object[] whereArgs;

    public QueryBuilder(Class<T> clazz) {
        this.clazz = clazz;
    }

    public static <T> QueryBuilder<T> get(Class<T> clazz) {
        return new QueryBuilder<T>(clazz);
    }

    public QueryBuilder<T> where(String where, Object[] whereArgs) {
        this.where = where;
        this.whereArgs = whereArgs;
        return this;
    }

    public Class<T> getQueryClass() {
        return clazz;
    }

    public String getWhere() {
        return where;
    }

    /**
     * Each argument is converted with String.valueOf because SQLite bind arguments are strings; a
     * null element becomes the text "null", and no arguments give null.
     */
    public String[] getWhereArgs() {
        if (whereArgs == null) {
            return null;
        }
        String[] args = new String[whereArgs.length];
        for (int i = 0; i < whereArgs.length; i++) {
            args[i] = String.valueOf(whereArgs[i]);
        }
        return args;
    }
}
