/* Stand-in for xUtils 2's Selector, written for this app: the entity class, an optional
 * WhereBuilder and an optional row limit of a DbUtils query. */
package com.lidroid.xutils.db.sqlite;

public class Selector {
    private final Class<?> mEntityType;
    private WhereBuilder mWhere;
    private int mLimit = -1;

    private Selector(Class<?> entityType) {
        mEntityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(WhereBuilder whereBuilder) {
        mWhere = whereBuilder;
        return this;
    }

    public Selector limit(int limit) {
        mLimit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return mEntityType;
    }

    /** Null: every row. */
    public WhereBuilder getWhereBuilder() {
        return mWhere;
    }

    /** Negative: no limit. */
    public int getLimit() {
        return mLimit;
    }
}
