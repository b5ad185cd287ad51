/* Stand-in for xUtils 2's DbUtils, written for this app: stores plain objects in an SQLite database
 * of the app. A class's table is named after its simple name and created on first use; its columns
 * are the non-static, non-transient fields of the class and its superclasses whose type is a
 * String, a number, a boolean (1/0) or a Date (epoch ms). The key is the field named id or _id
 * (an int/long one is filled by SQLite when 0), else the one named uuid. */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DbUtils {
    private static final String TAG = "DbUtils";
    private static final List<Class<?>> INTEGERS = Arrays.<Class<?>>asList(int.class, long.class, short.class,
            byte.class, boolean.class, Integer.class, Long.class, Short.class, Byte.class, Boolean.class, Date.class);
    private static final List<Class<?>> REALS = Arrays.<Class<?>>asList(float.class, double.class, Float.class, Double.class);
    private static final Map<String, DbUtils> OPEN = new HashMap<String, DbUtils>();

    private final Context mContext;
    private final SQLiteDatabase mDb;
    private final Set<String> mTables = new HashSet<String>();
    private boolean mAllowTransaction;
    private boolean mDebug;

    private DbUtils(Context context, SQLiteDatabase db) {
        mContext = context;
        mDb = db;
    }

    /** The database file dbName in the app's database folder, opened once and shared. */
    public static synchronized DbUtils create(Context context, String dbName) throws DbException {
        DbUtils db = OPEN.get(dbName);
        try {
            Context app = context.getApplicationContext();
            if (db == null || db.mContext != app || !db.mDb.isOpen()) {
                db = new DbUtils(app, app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
                OPEN.put(dbName, db);
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        return db;
    }

    /** When true, saveAll writes all its rows in one transaction. */
    public void configAllowTransaction(boolean allowTransaction) {
        mAllowTransaction = allowTransaction;
    }

    /** When true, every statement is logged. */
    public void configDebug(boolean debug) {
        mDebug = debug;
    }

    /** Inserts a new row; an existing key is an error. */
    public void save(Object entity) throws DbException {
        List<Field> cols = columns(entity.getClass());
        Field id = idOf(cols);
        StringBuilder names = new StringBuilder(), marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (Field f : cols) {
            Object v = value(entity, f);
            if (f == id && autoIncrement(f) && (v == null || ((Number) v).longValue() == 0)) continue;
            names.append(args.isEmpty() ? "\"" : ", \"").append(f.getName()).append('"');
            marks.append(args.isEmpty() ? "?" : ", ?");
            args.add(v);
        }
        exec("INSERT INTO " + table(entity.getClass()) + " (" + names + ") VALUES (" + marks + ")", args.toArray());
    }

    /** save, then an int/long key gets the row id SQLite gave the row. */
    public void saveBindingId(Object entity) throws DbException {
        save(entity);
        Field id = idOf(columns(entity.getClass()));
        if (!autoIncrement(id)) return;
        try {
            long rowId = DatabaseUtils.longForQuery(mDb, "SELECT last_insert_rowid()", null);
            boolean isInt = id.getType() == int.class || id.getType() == Integer.class;
            id.set(entity, isInt ? (Object) (int) rowId : (Object) rowId);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null) return;
        if (mAllowTransaction) mDb.beginTransaction();
        try {
            for (Object entity : entities) save(entity);
            if (mAllowTransaction) mDb.setTransactionSuccessful();
        } finally {
            if (mAllowTransaction) mDb.endTransaction();
        }
    }

    /** Writes the named columns (none: all but the key) of the rows the condition selects (null:
     * the entity's own row, by its key). */
    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        List<Field> cols = columns(entity.getClass());
        List<String> only = updateColumnNames == null ? Collections.<String>emptyList() : Arrays.asList(updateColumnNames);
        StringBuilder set = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (Field f : cols) {
            if (f == idOf(cols) || !only.isEmpty() && !only.contains(f.getName())) continue;
            set.append(args.isEmpty() ? "\"" : ", \"").append(f.getName()).append("\" = ?");
            args.add(value(entity, f));
        }
        String where;
        if (whereBuilder == null) {
            Field id = id(entity.getClass());
            where = " WHERE \"" + id.getName() + "\" = ?";
            args.add(value(entity, id));
        } else {
            where = where(whereBuilder);
            args.addAll(Arrays.asList(whereBuilder.getArgs()));
        }
        exec("UPDATE " + table(entity.getClass()) + " SET " + set + where, args.toArray());
    }

    /** Deletes the entity's row, by its key. */
    public void delete(Object entity) throws DbException {
        Field id = id(entity.getClass());
        exec("DELETE FROM " + table(entity.getClass()) + " WHERE \"" + id.getName() + "\" = ?",
                new Object[]{value(entity, id)});
    }

    /** Deletes the rows the condition selects; null: every row. */
    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        exec("DELETE FROM " + table(entityType) + where(whereBuilder), args(whereBuilder));
    }

    public synchronized void dropTable(Class<?> entityType) throws DbException {
        exec("DROP TABLE IF EXISTS \"" + entityType.getSimpleName() + "\"", new Object[0]);
        mTables.remove(entityType.getSimpleName());
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        Field id = id(entityType);
        List<T> rows = query(entityType, " WHERE \"" + id.getName() + "\" = ?", new String[]{WhereBuilder.toArg(idValue)}, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        WhereBuilder w = selector.getWhereBuilder();
        // A table that does not exist yet is created by table(), so findAll gives an empty list
        // here; xUtils's findAll gives null for a table that does not exist.
        return (List<T>) query(selector.getEntityType(), where(w), args(w), selector.getLimit());
    }

    /** The first row the selector gives, or null. */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        WhereBuilder w = selector.getWhereBuilder();
        List<?> rows = query(selector.getEntityType(), where(w), args(w), 1);
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    /** Rows the selector's condition selects (its limit is not applied). */
    public long count(Selector selector) throws DbException {
        return count(selector.getEntityType(), selector.getWhereBuilder());
    }

    public long count(Class<?> entityType) throws DbException {
        return count(entityType, null);
    }

    private long count(Class<?> type, WhereBuilder w) throws DbException {
        // This stub creates a missing table before counting, where xUtils's count returns 0
        // without creating it; both give 0.
        String sql = "SELECT COUNT(*) FROM " + table(type) + where(w);
        if (mDebug) Log.d(TAG, sql);
        try {
            return DatabaseUtils.longForQuery(mDb, sql, args(w));
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> query(Class<T> type, String where, String[] args, int limit) throws DbException {
        String sql = "SELECT * FROM " + table(type) + where + (limit >= 0 ? " LIMIT " + limit : "");
        if (mDebug) Log.d(TAG, sql);
        List<T> list = new ArrayList<T>();
        Cursor c = null;
        try {
            c = mDb.rawQuery(sql, args);
            List<Field> cols = columns(type);
            Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T entity = ctor.newInstance();
                for (Field f : cols) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) f.set(entity, read(c, i, f.getType()));
                }
                list.add(entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (c != null) c.close();
        }
        return list;
    }

    /** The quoted table name, creating the table the first time. */
    private synchronized String table(Class<?> type) throws DbException {
        // Tables are named by the class's simple name here, so two entity classes with the same
        // simple name share one table; xUtils, lacking a @Table name, uses the full class name
        // with dots turned into underscores.
        String name = type.getSimpleName();
        if (!mTables.contains(name)) {
            List<Field> cols = columns(type);
            Field id = idOf(cols);
            StringBuilder defs = new StringBuilder();
            for (Field f : cols) {
                defs.append(defs.length() == 0 ? "\"" : ", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
                if (f == id) defs.append(autoIncrement(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY NOT NULL");
            }
            exec("CREATE TABLE IF NOT EXISTS \"" + name + "\" (" + defs + ")", new Object[0]);
            mTables.add(name);
        }
        return "\"" + name + "\"";
    }

    private void exec(String sql, Object[] args) throws DbException {
        if (mDebug) Log.d(TAG, sql);
        try {
            mDb.execSQL(sql, args);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private static String where(WhereBuilder w) {
        return w == null || w.getSql().length() == 0 ? "" : " WHERE " + w.getSql();
    }

    private static String[] args(WhereBuilder w) {
        return w == null ? new String[0] : w.getArgs();
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static String sqlType(Class<?> t) {
        return t == String.class ? "TEXT" : INTEGERS.contains(t) ? "INTEGER" : REALS.contains(t) ? "REAL" : null;
    }

    /** The key field among the columns, or null. */
    private static Field idOf(List<Field> cols) {
        Field uuid = null;
        for (Field f : cols) {
            String n = f.getName().toLowerCase(Locale.US);
            if (n.equals("id") || n.equals("_id")) return f;
            if (n.equals("uuid")) uuid = f;
        }
        return uuid;
    }

    private static Field id(Class<?> type) throws DbException {
        Field id = idOf(columns(type));
        if (id == null) throw new DbException(type.getName() + " has no id, _id or uuid field");
        return id;
    }

    private static boolean autoIncrement(Field id) {
        Class<?> t = id == null ? null : id.getType();
        return t == int.class || t == long.class || t == Integer.class || t == Long.class;
    }

    /** The field's value as bound to SQL: booleans as 1/0, dates as epoch ms. */
    private static Object value(Object entity, Field f) throws DbException {
        try {
            Object v = f.get(entity);
            if (v instanceof Boolean) return (Boolean) v ? 1L : 0L;
            return v instanceof Date ? (Object) ((Date) v).getTime() : v;
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) return c.getString(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        return new Date(c.getLong(i));
    }
}
