/* Stand-in for xUtils 2's DbException, written for this app: wraps an SQLite or mapping error of
 * DbUtils. */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        // The message is the cause's own message, which may be null, where Exception(Throwable)
        // would use the cause's toString.
        super(cause.getMessage(), cause);
    }
}
