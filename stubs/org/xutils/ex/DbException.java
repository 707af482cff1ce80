/*
 * Stand-in for org.xutils.ex.DbException (xUtils3): a failed database operation of DbManager.
 */
package org.xutils.ex;

public class DbException extends Exception {

    public DbException(Throwable ex) {
        super(ex);
    }
}
