/*
 * Stand-in for org.xutils.db.DbManagerImpl (xUtils3): DbManager over Android's SQLiteDatabase.
 * A bean class is a table (@Table name), its @Column fields the columns, read and written by
 * reflection; the table is created on first use. Column values: String, enums (by name),
 * int/long and boolean (0/1); the isId column is numbered by SQLite. One instance per database file.
 */
package org.xutils.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class DbManagerImpl implements DbManager {

    private static final HashMap<String, DbManagerImpl> INSTANCES = new HashMap<String, DbManagerImpl>();

    private final SQLiteDatabase database;
    private final HashSet<Class<?>> created = new HashSet<Class<?>>();

    private DbManagerImpl(DaoConfig daoConfig, File dbFile) {
        dbFile.getParentFile().mkdirs();
        database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        if (daoConfig.getDbOpenListener() != null) {
            daoConfig.getDbOpenListener().onDbOpened(this);
        }
    }

    /** The manager of the config's database (opened once, reopened if it was closed or deleted). */
    public static synchronized DbManager getInstance(DaoConfig daoConfig) {
        File dbFile = daoConfig.getDbDir() != null
                ? new File(daoConfig.getDbDir(), daoConfig.getDbName())
                : x.app().getDatabasePath(daoConfig.getDbName());
        String key = dbFile.getAbsolutePath();
        DbManagerImpl dao = INSTANCES.get(key);
        if (dao == null || !dao.database.isOpen() || !dbFile.exists()) {
            if (dao != null && dao.database.isOpen()) {
                dao.database.close();
            }
            dao = new DbManagerImpl(daoConfig, dbFile);
            INSTANCES.put(key, dao);
        }
        int oldVersion = dao.database.getVersion();
        int newVersion = daoConfig.getDbVersion();
        if (oldVersion != newVersion) {
            // With no upgrade listener, a version change only stores the new number here and keeps
            // all tables, whereas xUtils drops the database's tables in that case.
            if (oldVersion != 0 && daoConfig.getDbUpgradeListener() != null) {
                daoConfig.getDbUpgradeListener().onUpgrade(dao, oldVersion, newVersion);
            }
            dao.database.setVersion(newVersion);
        }
        return dao;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return database;
    }

    @Override
    public synchronized void save(Object entity) throws DbException {
        insert(entity);
    }

    @Override
    public synchronized boolean saveBindingId(Object entity) throws DbException {
        long rowId = insert(entity);
        for (Field field : columns(entity.getClass())) {
            if (field.getAnnotation(Column.class).isId()) {
                set(field, entity, String.valueOf(rowId));
            }
        }
        return true;
    }

    /** Updates the bean's row (found by its id): the given columns, or all when none are given. */
    @Override
    public synchronized void update(Object entity, String... updateColumnNames) throws DbException {
        List<String> names = Arrays.asList(updateColumnNames);
        ContentValues values = new ContentValues();
        String where = null;
        String[] idArg = null;
        for (Field field : columns(entity.getClass())) {
            Column column = field.getAnnotation(Column.class);
            if (column.isId()) {
                where = quote(column.name()) + " = ?";
                idArg = new String[]{toDbValue(get(field, entity))};
            } else if (names.isEmpty() || names.contains(column.name())) {
                values.put(column.name(), toDbValue(get(field, entity)));
            }
        }
        try {
            // A bean whose id field is null is not rejected here: the id binds as NULL, so the
            // update matches no row, whereas xUtils throws DbException for a null id.
            database.update(quote(tableName(entity.getClass())), values, where, idArg);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    @Override
    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        return new Selector<T>(this, entityType);
    }

    /** Rows of the entity's table matching where (with "?" args), at most limit (<= 0: all). */
    synchronized <T> List<T> query(Class<T> type, String where, String[] args, int limit) throws DbException {
        List<Field> columns = columns(type);
        String sql = "SELECT * FROM " + quote(tableName(type))
                + (where.length() == 0 ? "" : " WHERE " + where)
                + (limit > 0 ? " LIMIT " + limit : "");
        List<T> result = new ArrayList<T>();
        try (Cursor cursor = database.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                T entity = type.getDeclaredConstructor().newInstance();
                for (Field field : columns) {
                    int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                    if (!cursor.isNull(index)) {
                        set(field, entity, cursor.getString(index));
                    }
                }
                result.add(entity);
            }
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
        return result;
    }

    private long insert(Object entity) throws DbException {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            Column column = field.getAnnotation(Column.class);
            if (!column.isId()) {
                values.put(column.name(), toDbValue(get(field, entity)));
            }
        }
        try {
            return database.insertOrThrow(quote(tableName(entity.getClass())), null, values);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** The @Column fields of a @Table class; its table is created in the database on first use. */
    private List<Field> columns(Class<?> type) throws DbException {
        List<Field> columns = new ArrayList<Field>();
        StringBuilder sql = new StringBuilder();
        for (Field field : type.getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column != null) {
                field.setAccessible(true);
                columns.add(field);
                sql.append(sql.length() == 0 ? "" : ", ").append(quote(column.name())).append(column.isId()
                        ? " INTEGER PRIMARY KEY AUTOINCREMENT"
                        : field.getType() == String.class || field.getType().isEnum() ? " TEXT" : " INTEGER");
            }
        }
        if (created.add(type)) {
            try {
                database.execSQL("CREATE TABLE IF NOT EXISTS " + quote(tableName(type)) + " (" + sql + ")");
            } catch (SQLException e) {
                throw new DbException(e);
            }
        }
        return columns;
    }

    private static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    static String quote(String name) {
        return "\"" + name + "\"";
    }

    /** The value as stored (SQLite turns the text of a number into an INTEGER): enums by name, booleans as 0/1. */
    static String toDbValue(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return value == null ? null : value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
    }

    private static Object get(Field field, Object entity) throws DbException {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void set(Field field, Object entity, String value) throws DbException {
        Class<?> type = field.getType();
        try {
            field.set(entity, type == int.class ? Integer.valueOf(value) : type == long.class ? Long.valueOf(value)
                    : type == boolean.class ? (Object) "1".equals(value)
                    : type.isEnum() ? Enum.valueOf((Class) type, value) : value);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }
}
