/*
 * Stand-in for org.xutils.DbManager (xUtils3, x.getDb(daoConfig)): beans of @Table classes kept in
 * an Android SQLite database; the DaoConfig names the database, its folder and version.
 * Implemented by org.xutils.db.DbManagerImpl.
 */
package org.xutils;

import android.database.sqlite.SQLiteDatabase;

import org.xutils.db.Selector;
import org.xutils.ex.DbException;

import java.io.File;

public interface DbManager {

    SQLiteDatabase getDatabase();

    /** Inserts the bean (an auto-generated id is left to SQLite). */
    void save(Object entity) throws DbException;

    /** Inserts the bean and writes the generated id back into its id field. */
    boolean saveBindingId(Object entity) throws DbException;

    /** Updates the bean's row (found by its id): the given columns, or all when none are given. */
    void update(Object entity, String... updateColumnNames) throws DbException;

    <T> Selector<T> selector(Class<T> entityType) throws DbException;

    interface DbOpenListener {
        void onDbOpened(DbManager db);
    }

    interface DbUpgradeListener {
        void onUpgrade(DbManager db, int oldVersion, int newVersion);
    }

    class DaoConfig {
        private File dbDir;
        private String dbName;
        private int dbVersion;
        private DbOpenListener dbOpenListener;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig setDbDir(File dbDir) {
            this.dbDir = dbDir;
            return this;
        }

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public DaoConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public DaoConfig setDbOpenListener(DbOpenListener dbOpenListener) {
            this.dbOpenListener = dbOpenListener;
            return this;
        }

        public DaoConfig setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
            return this;
        }

        public File getDbDir() {
            return dbDir;
        }

        public String getDbName() {
            return dbName;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public DbOpenListener getDbOpenListener() {
            return dbOpenListener;
        }

        public DbUpgradeListener getDbUpgradeListener() {
            return dbUpgradeListener;
        }
    }
}
