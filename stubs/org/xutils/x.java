/*
 * Stand-in for org.xutils.x (xUtils3, not served by any registry): the entry point the app uses,
 * x.Ext.init(app), x.http(), x.image() and x.getDb(daoConfig).
 */
package org.xutils;

import android.app.Application;

import org.xutils.db.DbManagerImpl;

public final class x {

    /** The application given to x.Ext.init (used to open databases by name). */
    public static Application app() {
        // Null before Ext.init, where xUtils throws instead.
        return Ext.app;
    }

    public static HttpManager http() {
        return HttpManager.getInstance();
    }

    public static ImageManager image() {
        return ImageManager.getInstance();
    }

    public static DbManager getDb(DbManager.DaoConfig daoConfig) {
        return DbManagerImpl.getInstance(daoConfig);
    }

    public static class Ext {
        private static Application app;

        public static void init(Application app) {
            Ext.app = app;
        }
    }
}
