/*
 * Stand-in for org.xutils.db.Selector (xUtils3): db.selector(Bean.class).where(col, op, value)
 * .and(col, op, value).findFirst() / findAll(). Values are bound as arguments.
 */
package org.xutils.db;

import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.List;

public final class Selector<T> {

    private final DbManagerImpl db;
    private final Class<T> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    Selector(DbManagerImpl db, Class<T> entityType) {
        this.db = db;
        this.entityType = entityType;
    }

    public Selector<T> where(String columnName, String op, Object value) {
        return and(columnName, op, value);
    }

    public Selector<T> and(String columnName, String op, Object value) {
        where.append(where.length() > 0 ? " AND " : "").append(DbManagerImpl.quote(columnName))
                .append(' ').append(op).append(" ?");
        // Each value binds as one argument, so a collection given with an op such as "in" or
        // "between" is not expanded as xUtils does.
        args.add(DbManagerImpl.toDbValue(value));
        return this;
    }

    public T findFirst() throws DbException {
        List<T> list = db.query(entityType, where.toString(), args.toArray(new String[0]), 1);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<T> findAll() throws DbException {
        return db.query(entityType, where.toString(), args.toArray(new String[0]), -1);
    }
}
