/*
 * Generic persistence layer over the xUtils DbUtils API. save, update and delete pass this object
 * itself to the database, and the table-wide queries use getClass(), so the subclass instance is
 * the entity and its runtime type picks the table. Every DbException is printed and swallowed, so
 * callers see null, 0 or no effect instead of an exception. The subclass must supply getUUID,
 * because IBaseDB requires it and findById uses it as the key.
 */
package com.priravex.vs.data.domain;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.priravex.vs.common.MyApplication;

import java.util.List;

public abstract class DBXUtilsImpl<T> implements IBaseDB<T>{
    /**
     * One database file name shared by every subclass; changing it makes all of them open a
     * different file.
     */
    private static String DB_NAME = "erhuo.db";
    private Context context;

    public DBXUtilsImpl(){
        this.context = MyApplication.getInstance();
    }

    public DBXUtilsImpl(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Opens erhuo.db on each call, with transactions and debug logging enabled. The no-argument
     * constructor uses the application as the context.
     */
    protected DbUtils getDB() throws DbException {
        DbUtils db = DbUtils.create(context, DB_NAME);
        db.configAllowTransaction(true);
        db.configDebug(true);
        return db;
    }

    @Override
    public T findById(Class<T> clazz) {
        T domain = null;
        try {
            domain = getDB().findById(clazz, getUUID());
        } catch (DbException e) {
            e.printStackTrace();
        }
        return domain;
    }

    @Override
    public void save()  {
        try {
            getDB().save(this);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveAll(List<T> entities)  {
        try {
            getDB().saveAll(entities);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveBindingId()  {
        try {
            getDB().saveBindingId(this);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(String... updateColumnNames)  {
        // Passes a null WhereBuilder; per IBaseDB, a null or empty column list updates every
        // column.
        update(null,updateColumnNames);
    }

    public void update(WhereBuilder whereBuilder, String... updateColumnNames)  {
        try {
            getDB().update(this, whereBuilder, updateColumnNames);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delete() {
        try {
            getDB().delete(this);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row of this class's table that matches whereBuilder, where delete() removes
     * only this object.
     */
    public void delete(WhereBuilder whereBuilder) {
        try {
            getDB().delete(getClass(),whereBuilder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void dropTable() {
        try {
            getDB().dropTable(getClass());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty list, when the query throws, so callers must check for null.
     */
    public List<T> findAll(Selector selector) {
        List<T> list = null;
        try {
            list = getDB().findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<T> findAll() {
        return findAll(Selector.from(getClass()));
    }

    public T find(WhereBuilder whereBuilder) {
        // The condition is applied to this object's own table, whatever the generic T is.
        Selector selector= Selector.from(getClass()).where(whereBuilder);
        T vo = null;
        try {
            // Gives the first matching row, or null on error.
            vo=getDB().findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return vo;
    }

    /**
     * Caps the filtered query at limit rows, e.g. limit 10 returns at most ten matches, or null if
     * the query fails.
     */
    public List<T> findAll(WhereBuilder whereBuilder,int limit) {
        Selector selector= Selector.from(getClass()).where(whereBuilder);
        selector.limit(limit);
        return findAll(selector);
    }

    /**
     * Returns 0 both for an empty result and for a failed query, so the two cases cannot be told
     * apart.
     */
    public long count(Selector selector)  {
        long count = 0;
        try {
            count = getDB().count(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    public long count() {
        long count = 0;
        try {
            count = getDB().count(getClass());
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * A null condition deletes every row but keeps the table, unlike dropTable, which removes the
     * table itself.
     */
    public void deleteTable()  {
        try {
            getDB().delete(getClass(), null);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
