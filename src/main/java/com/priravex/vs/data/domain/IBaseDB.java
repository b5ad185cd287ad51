package com.priravex.vs.data.domain;

import com.lidroid.xutils.exception.DbException;

/**
 * Operations an entity runs on itself, keyed by its own getUUID().
 */
public interface IBaseDB<T> extends IBaseDomain {
    public T findById(Class<T> clazz) throws DbException;

    public void save() throws DbException;

    /**
     *
     * @param updateColumnNames updateColumnNames of null || [] will update all of column
     * @throws DbException
     */
    public void update(String... updateColumnNames) throws DbException;

    public void delete() throws DbException;
}
