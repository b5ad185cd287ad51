/* Stand-in for xUtils 2's WhereBuilder, written for this app: conditions joined with AND, each
 * value an SQL parameter. */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WhereBuilder {
    private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", ">", "<=", ">=", "LIKE");
    private final StringBuilder mSql = new StringBuilder();
    private final List<String> mArgs = new ArrayList<String>();

    private WhereBuilder() {
    }

    /** column op value, op one of = != <> < > <= >= LIKE; a null value with =, != or <> tests for NULL. */
    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().and(column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        op = op.trim().toUpperCase(Locale.US);
        // Other operators that xUtils's WhereBuilder accepts, such as IN or BETWEEN, throw here,
        // as does a column name that is not a plain identifier.
        if (!column.matches("[A-Za-z_][A-Za-z0-9_]*") || !OPERATORS.contains(op)) {
            throw new IllegalArgumentException("bad condition: " + column + " " + op);
        }
        if (mSql.length() > 0) mSql.append(" AND ");
        mSql.append('"').append(column).append("\" ");
        if (value != null) {
            mSql.append(op).append(" ?");
            mArgs.add(toArg(value));
        } else if (op.equals("=")) {
            mSql.append("IS NULL");
        } else if (op.equals("!=") || op.equals("<>")) {
            mSql.append("IS NOT NULL");
        } else {
            throw new IllegalArgumentException("null value with " + op);
        }
        return this;
    }

    /** The clause with '?' in place of each value. */
    public String getSql() {
        return mSql.toString();
    }

    public String[] getArgs() {
        return mArgs.toArray(new String[mArgs.size()]);
    }

    /** Booleans as 1/0, dates as epoch milliseconds: as DbUtils stores them. */
    public static String toArg(Object value) {
        if (value instanceof Boolean) return (Boolean) value ? "1" : "0";
        if (value instanceof Date) return String.valueOf(((Date) value).getTime());
        return String.valueOf(value);
    }
}
