/*
 * Maps entity objects to SQLite rows by reflection. The table name comes from @Table or the simple
 * class name, the columns from every non-static, non-transient field of a supported type in the
 * class and its superclasses, and the key from the @PrimaryKey field. Every public operation first
 * goes through table, which opens the writable database and runs CREATE TABLE IF NOT EXISTS the
 * first time a table name is seen. Writes turn fields into ContentValues through put; reads build
 * each entity with its no-argument constructor and fill it through read and setValue. The public
 * methods synchronize on the instance, which also guards createdTables.
 */
package com.zalsara.lbase.orm.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalsara.lbase.orm.db.DataBase;
import com.zalsara.lbase.orm.db.DataBaseConfig;
import com.zalsara.lbase.orm.db.annotation.PrimaryKey;
import com.zalsara.lbase.orm.db.annotation.Table;
import com.zalsara.lbase.orm.db.assit.QueryBuilder;
import com.zalsara.lbase.orm.db.model.ColumnsValue;
import com.zalsara.lbase.orm.db.model.ConflictAlgorithm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * SQLite 实现：表名取 @Table，列为实体（含父类）的非静态基本类型与String字段，主键为 @PrimaryKey 字段
 */
public class DataBaseSQLiteImpl implements DataBase {

    private final SQLiteHelper helper;
    /**
     * Table names already created since construction or the last close; close clears it so each
     * table is checked again after reopening.
     */
    private final Set<String> createdTables = new HashSet<String>();

    private DataBaseSQLiteImpl(DataBaseConfig config) {
        helper = new SQLiteHelper(config);
    }

    public static DataBase newInstance(DataBaseConfig config) {
        return new DataBaseSQLiteImpl(config);
    }

    /**
     * Inserts with CONFLICT_REPLACE, so a row with the same key is replaced. A key of 0 is left
     * out so SQLite assigns one, and the new row id is then written back into the entity; a
     * nonzero key is stored as given. Example: a new entity with key 0 saved into an empty table
     * gets rowId 1, and its key field becomes 1.
     */
    @Override
    public synchronized long save(Object entity) {
        Class<?> claxx = entity.getClass();
        SQLiteDatabase db = table(claxx);
        Field key = primaryKey(claxx);
        ContentValues values = toValues(entity, columns(claxx));
        // The key field must hold a Number; a null boxed key throws NullPointerException here.
        long id = getLong(key, entity);
        if (id == 0) {
            values.remove(key.getName());
        }
        long rowId = db.insertWithOnConflict(tableName(claxx), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // insertWithOnConflict returns -1 on failure, and the entity is then left unchanged.
        if (rowId > 0 && id == 0) {
            setValue(key, entity, rowId);
        }
        return rowId;
    }

    /**
     * Updates the row whose key equals the entity's key. When cvs is null, every column is written
     * from the entity; otherwise only the listed columns are. Returns 0 when no row has that key.
     */
    @Override
    public synchronized int update(Object entity, ColumnsValue cvs, ConflictAlgorithm algorithm) {
        Class<?> claxx = entity.getClass();
        SQLiteDatabase db = table(claxx);
        ContentValues values;
        if (cvs == null) {
            values = toValues(entity, columns(claxx));
        } else {
            values = new ContentValues();
            // Loops over columns.length, pairing columns[i] with values[i], so values must be at
            // least as long.
            for (int i = 0; i < cvs.columns.length; i++) {
                put(values, cvs.columns[i], cvs.values[i]);
            }
        }
        Field key = primaryKey(claxx);
        return db.update(tableName(claxx), values, key.getName() + "=?", new String[]{String.valueOf(getLong(key, entity))});
    }

    /**
     * Matches only on the entity's key value; the other fields are ignored.
     */
    @Override
    public synchronized int delete(Object entity) {
        Class<?> claxx = entity.getClass();
        Field key = primaryKey(claxx);
        return table(claxx).delete(tableName(claxx), key.getName() + "=?", new String[]{String.valueOf(getLong(key, entity))});
    }

    /**
     * Removes every row but keeps the table.
     */
    @Override
    public synchronized int deleteAll(Class<?> claxx) {
        return table(claxx).delete(tableName(claxx), null, null);
    }

    @Override
    public synchronized <T> ArrayList<T> queryAll(Class<T> claxx) {
        return query(claxx, null, null);
    }

    /**
     * Unchecked cast: the element type comes from the builder's class, so the caller's T must
     * match it.
     */
    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> ArrayList<T> query(QueryBuilder qb) {
        return query((Class<T>) qb.getQueryClass(), qb.getWhere(), qb.getWhereArgs());
    }

    /**
     * Returns the first row whose key matches, or null when there is none.
     */
    @Override
    public synchronized <T> T queryById(long id, Class<T> claxx) {
        ArrayList<T> list = query(claxx, primaryKey(claxx).getName() + "=?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * After the cache is cleared, the next operation reopens the database through
     * getWritableDatabase and runs CREATE TABLE IF NOT EXISTS again.
     */
    @Override
    public synchronized void close() {
        helper.close();
        createdTables.clear();
    }

    /**
     * Selects all columns, with an optional where clause, and builds one entity per row. A field
     * whose column is missing from the result or is NULL keeps the value the constructor gave it.
     * Creating the entity needs an accessible no-argument constructor; a failure becomes
     * IllegalStateException. The cursor is closed in every case.
     */
    private <T> ArrayList<T> query(Class<T> claxx, String where, String[] args) {
        ArrayList<T> list = new ArrayList<T>();
        List<Field> fields = columns(claxx);
        Cursor cursor = table(claxx).query(tableName(claxx), null, where, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                T entity = claxx.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        setValue(field, entity, read(cursor, index, field.getType()));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't create " + claxx.getName(), e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 取可写数据库，并在首次使用时建表
     */
    private SQLiteDatabase table(Class<?> claxx) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String name = tableName(claxx);
        // add returns false for a name it already holds, so the CREATE statement runs once per
        // name per open. IF NOT EXISTS leaves an existing table as it is, even if the class has
        // gained fields since then. Example: a class T with a long key id and a String name gives
        // CREATE TABLE IF NOT EXISTS T (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT), with
        // columns in reflection order.
        if (createdTables.add(name)) {
            Field key = primaryKey(claxx);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
            boolean first = true;
            for (Field field : columns(claxx)) {
                if (!first) {
                    sql.append(", ");
                }
                first = false;
                sql.append(field.getName()).append(' ').append(sqlType(field.getType()));
                // SQLite accepts AUTOINCREMENT only on an INTEGER PRIMARY KEY, so the key field
                // must be an integer type.
                if (field.equals(key)) {
                    sql.append(" PRIMARY KEY AUTOINCREMENT");
                }
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    /**
     * The annotation's value wins; otherwise the simple name is used, so same-named classes in
     * different packages map to the same table.
     */
    private static String tableName(Class<?> claxx) {
        Table table = claxx.getAnnotation(Table.class);
        return table != null ? table.value() : claxx.getSimpleName();
    }

    /**
     * Searches only the stored columns, so the key must be a non-static, non-transient field of a
     * supported type; if none is annotated, IllegalArgumentException is thrown.
     */
    private static Field primaryKey(Class<?> claxx) {
        for (Field field : columns(claxx)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException(claxx.getName() + " has no @PrimaryKey");
    }

    /**
     * Collects fields from the class up to, but not including, Object, with the subclass's fields
     * first. Fields of unsupported types are skipped without notice, and setAccessible lets
     * private fields be read and written.
     */
    private static List<Field> columns(Class<?> claxx) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * Maps a Java type to an SQLite column type; null means the type is not stored. Booleans map
     * to INTEGER, and put writes them as 1 or 0.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == long.class || type == int.class || type == short.class || type == byte.class || type == boolean.class
                || type == Long.class || type == Integer.class || type == Short.class || type == Byte.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == double.class || type == float.class || type == Double.class || type == Float.class) {
            return "REAL";
        }
        return null;
    }

    private static ContentValues toValues(Object entity, List<Field> fields) {
        ContentValues values = new ContentValues();
        for (Field field : fields) {
            try {
                put(values, field.getName(), field.get(entity));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return values;
    }

    /**
     * Float and Double widen to double, all other numbers to long, and any other object is stored
     * as its toString text. Example: true becomes 1, 2.5f becomes 2.5, and (short) 7 becomes 7L.
     * Update values supplied through ColumnsValue take the same path.
     */
    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Double || value instanceof Float) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
    }

    /**
     * Reads by the field's declared type; the final getDouble covers double and Double, the only
     * other types sqlType accepts. For booleans, any nonzero integer reads back as true.
     */
    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            // Cursor has no byte getter, so the int is narrowed, and values outside -128..127 wrap
            // around.
            return (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }

    /**
     * Works for any numeric key type by widening it to long.
     */
    private static long getLong(Field field, Object entity) {
        try {
            return ((Number) field.get(entity)).longValue();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The only conversion done here is Long to int, as when a rowId is written back into an int
     * key; any other value must already match the field's type, or set throws
     * IllegalArgumentException.
     */
    private static void setValue(Field field, Object entity, Object value) {
        try {
            if (field.getType() == int.class && value instanceof Long) {
                value = ((Long) value).intValue();
            }
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
