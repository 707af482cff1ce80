/*
 * Stand-in for org.xutils.db.DbManagerImpl (xUtils3): DbManager over Android's SQLiteDatabase.
 * A bean class is a table (@Table name), its @Column fields the columns, read and written by
 * reflection; the table is created on first use. Column values: String, enums (by name),
 * int/long/short/byte, boolean (0/1), float/double and byte[]. One instance per database file.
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
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class DbManagerImpl implements DbManager {

    private static final HashMap<String, DbManagerImpl> INSTANCES = new HashMap<String, DbManagerImpl>();

    private final SQLiteDatabase database;
    private final HashMap<Class<?>, TableEntity> tables = new HashMap<Class<?>, TableEntity>();

    private DbManagerImpl(DaoConfig daoConfig, File dbFile) {
        File dir = dbFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        if (daoConfig.getDbOpenListener() != null) {
            daoConfig.getDbOpenListener().onDbOpened(this);
        }
    }

    /** The manager of the config's database (opened once, reopened if it was closed or deleted). */
    public static synchronized DbManager getInstance(DaoConfig daoConfig) {
        if (daoConfig == null) {
            daoConfig = new DaoConfig();
        }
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
        SQLiteDatabase database = dao.database;
        int oldVersion = database.getVersion();
        int newVersion = daoConfig.getDbVersion();
        if (oldVersion != newVersion) {
            if (oldVersion != 0) {
                if (daoConfig.getDbUpgradeListener() != null) {
                    daoConfig.getDbUpgradeListener().onUpgrade(dao, oldVersion, newVersion);
                } else {
                    dao.dropDb();
                }
            }
            database.setVersion(newVersion);
        }
        return dao;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return database;
    }

    @Override
    public synchronized void save(Object entity) throws DbException {
        insert(table(entity.getClass()), entity);
    }

    @Override
    public synchronized boolean saveBindingId(Object entity) throws DbException {
        TableEntity table = table(entity.getClass());
        long rowId = insert(table, entity);
        if (rowId == -1) {
            return false;
        }
        if (table.id != null && table.id.autoId) {
            Class<?> idType = table.id.field.getType();
            table.id.set(entity, idType == int.class || idType == Integer.class ? (Object) (int) rowId : (Object) rowId);
        }
        return true;
    }

    @Override
    public synchronized void update(Object entity, String... updateColumnNames) throws DbException {
        TableEntity table = table(entity.getClass());
        if (table.id == null) {
            throw new DbException(table.name + " has no @Column(isId = true)");
        }
        Object idValue = table.id.get(entity);
        if (idValue == null) {
            throw new DbException("update " + table.name + ": id is null");
        }
        List<String> names = updateColumnNames == null ? null : Arrays.asList(updateColumnNames);
        ContentValues values = new ContentValues();
        for (ColumnEntity column : table.columns) {
            if (column != table.id && (names == null || names.isEmpty() || names.contains(column.name))) {
                putValue(values, column.name, toDbValue(column.get(entity)));
            }
        }
        if (values.size() == 0) {
            return;
        }
        try {
            database.update(quote(table.name), values, quote(table.id.name) + " = ?",
                    new String[]{String.valueOf(toDbValue(idValue))});
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    @Override
    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        table(entityType);
        return new Selector<T>(this, entityType);
    }

    /** Rows of the entity's table matching where (with "?" args), at most limit (<= 0: all). */
    synchronized <T> List<T> query(Class<T> type, String where, String[] args, int limit) throws DbException {
        TableEntity table = table(type);
        String sql = "SELECT * FROM " + quote(table.name)
                + (where == null || where.length() == 0 ? "" : " WHERE " + where)
                + (limit > 0 ? " LIMIT " + limit : "");
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, args);
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (ColumnEntity column : table.columns) {
                    int index = cursor.getColumnIndex(column.name);
                    if (index >= 0 && !cursor.isNull(index)) {
                        column.set(entity, fromCursor(cursor, index, column.field.getType()));
                    }
                }
                result.add(entity);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private long insert(TableEntity table, Object entity) throws DbException {
        ContentValues values = new ContentValues();
        for (ColumnEntity column : table.columns) {
            if (!column.autoId) {
                putValue(values, column.name, toDbValue(column.get(entity)));
            }
        }
        try {
            return database.insertOrThrow(quote(table.name), table.id != null ? quote(table.id.name) : null, values);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** The table of a @Table class, created in the database on first use. */
    private synchronized TableEntity table(Class<?> type) throws DbException {
        TableEntity table = tables.get(type);
        if (table != null) {
            return table;
        }
        table = new TableEntity(type);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
        for (int i = 0; i < table.columns.size(); i++) {
            ColumnEntity column = table.columns.get(i);
            sql.append(i == 0 ? "" : ", ").append(quote(column.name)).append(' ').append(sqlType(column.field.getType()));
            if (column.autoId) {
                sql.append(" PRIMARY KEY AUTOINCREMENT");
            } else if (column.isId) {
                sql.append(" PRIMARY KEY");
            }
        }
        sql.append(')');
        try {
            database.execSQL(sql.toString());
        } catch (SQLException e) {
            throw new DbException(e);
        }
        tables.put(type, table);
        return table;
    }

    /** Drops every table (a version change without an upgrade listener). */
    private synchronized void dropDb() {
        List<String> names = new ArrayList<String>();
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        for (String name : names) {
            database.execSQL("DROP TABLE IF EXISTS " + quote(name));
        }
        tables.clear();
    }

    static String quote(String name) {
        return "\"" + name + "\"";
    }

    /** The value as stored: enums by name, booleans as 0/1, the rest as they are. */
    static Object toDbValue(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return value;
    }

    private static void putValue(ContentValues values, String name, Object value) {
        if (value == null) {
            values.putNull(name);
        } else if (value instanceof Integer) {
            values.put(name, (Integer) value);
        } else if (value instanceof Long) {
            values.put(name, (Long) value);
        } else if (value instanceof Short) {
            values.put(name, (Short) value);
        } else if (value instanceof Byte) {
            values.put(name, (Byte) value);
        } else if (value instanceof Double) {
            values.put(name, (Double) value);
        } else if (value instanceof Float) {
            values.put(name, (Float) value);
        } else if (value instanceof byte[]) {
            values.put(name, (byte[]) value);
        } else {
            values.put(name, value.toString());
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    private static Object fromCursor(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        } else if (type.isEnum()) {
            String name = cursor.getString(index);
            for (Object constant : type.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(name)) {
                    return constant;
                }
            }
            return null;
        }
        return cursor.getString(index);
    }

    /** A @Table class: its table name, its @Column fields and the id among them. */
    private static final class TableEntity {
        final String name;
        final List<ColumnEntity> columns = new ArrayList<ColumnEntity>();
        ColumnEntity id;

        TableEntity(Class<?> type) throws DbException {
            Table table = type.getAnnotation(Table.class);
            if (table == null) {
                throw new DbException(type.getName() + " has no @Table");
            }
            name = table.name();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    Column column = field.getAnnotation(Column.class);
                    if (column != null && !Modifier.isStatic(field.getModifiers())) {
                        ColumnEntity entity = new ColumnEntity(field, column);
                        columns.add(entity);
                        if (entity.isId && id == null) {
                            id = entity;
                        }
                    }
                }
            }
            if (columns.isEmpty()) {
                throw new DbException(type.getName() + " has no @Column");
            }
        }
    }

    /** A @Column field; autoId: an int/long id numbered by SQLite. */
    private static final class ColumnEntity {
        final Field field;
        final String name;
        final boolean isId;
        final boolean autoId;

        ColumnEntity(Field field, Column column) {
            this.field = field;
            this.name = column.name();
            this.isId = column.isId();
            Class<?> type = field.getType();
            this.autoId = isId && column.autoGen() && (type == int.class || type == Integer.class
                    || type == long.class || type == Long.class);
            field.setAccessible(true);
        }

        Object get(Object entity) throws DbException {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void set(Object entity, Object value) throws DbException {
            try {
                field.set(entity, value);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }
    }
}
