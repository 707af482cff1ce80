/*
 * Stores downloaded-music records with xUtils in downloadMusic.db inside the MUSIC_FILE_NAME
 * folder. createDB fills the static DaoConfig that insertData later passes to x.getDb, so createDB
 * must run before any insert. insertData saves one record, then reads back the whole table only to
 * log it.
 */
package cn.com.ralrelix.findmusician.db;

import android.util.Log;

import cn.com.ralrelix.findmusician.bean.Test;
import cn.com.ralrelix.findmusician.constants.CommonConstants;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class MyDBManager {
    private static DbManager.DaoConfig daoConfig;
    private static File downLoadFile;
    public static void createDB(){
        downLoadFile = new File(CommonConstants.MUSIC_FILE_NAME);
        daoConfig = new DbManager.DaoConfig();
        daoConfig.setDbName("downloadMusic.db")
                .setDbDir(downLoadFile)
                .setDbVersion(2)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

                    }
                });

    }
    public static void insertData(Test musicsInfo){

        DbManager dbManager = x.getDb(daoConfig);



        try {
            //插入数据
            dbManager.save(musicsInfo);
            //查询数据
            List<Test> mus = dbManager.selector(Test.class).findAll();

            // Logs the musicId of the last row that findAll returns, and then the row count.
            Log.i("db==","length="+mus.get(mus.size() - 1).getMusicId());
            Log.i("db==","length2="+mus.size());
        } catch (DbException e) {
            // A DbException is printed and logged but not rethrown, so the caller cannot tell that
            // the save failed.
            e.printStackTrace();
            Log.i("excetption:","%%="+e.toString());
        }
    }
}
