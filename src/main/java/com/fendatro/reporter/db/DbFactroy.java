/*
 * Lazily creates and caches DAO objects for the report database, keyed by class name, all sharing
 * the same database name and version. Whatever class is passed, the cached object is a ReportDao.
 */
package com.fendatro.reporter.db;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DbFactroy {
    Map<String, IDB> dbCache;
    private static String dbName = "fendatro_report" + ".db";
    private static int dbVersion = 1;

    /**
     * volatile pairs with the double-checked lock in getInstance, so other threads see a fully
     * built instance.
     */
    private volatile static DbFactroy instance = null;

    public static DbFactroy getInstance() {
        if (instance == null) {
            synchronized (DbFactroy.class) {
                if (instance == null) {
                    instance = new DbFactroy();
                }
            }
        }
        return instance;
    }

    public DbFactroy(){
        if (dbCache == null) {
            dbCache = new HashMap<>();
        }
    }

    public IDB getDao(Context context,Class<?> c){
        // Checked again inside the lock so that two threads asking at once don't build two DAOs,
        // and so two open helpers, for the same key.
        if (dbCache.get(c.getName()) == null) {
            synchronized (dbCache){
                if (dbCache.get(c.getName()) == null) {
                    DBConfig mDBConfig = new DBConfig();
                    mDBConfig.setContext(context);
                    mDBConfig.setDbName(dbName);
                    // A null factory makes SQLite use its default cursor factory.
                    mDBConfig.setFactory(null);
                    mDBConfig.setDbVersion(dbVersion);
                    ReportDao reportDao = new ReportDao(mDBConfig);
                    dbCache.put(c.getName(), reportDao);
                }
            }
        }
        return  dbCache.get(c.getName());
    }
}
