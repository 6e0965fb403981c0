/*
 * Mutable settings for opening the report database: context, file name, optional cursor factory
 * and schema version. Each has a plain getter and setter, with no checks.
 */
package com.fendatro.reporter.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 埋点数据库的配置：上下文、库名、游标工厂、版本
 */
public class DBConfig {

    private Context context;
    private String dbName;
    private SQLiteDatabase.CursorFactory factory;
    /**
     * The schema version is 0 until it is set.
     */
    private int dbVersion;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public SQLiteDatabase.CursorFactory getFactory() {
        return factory;
    }

    public void setFactory(SQLiteDatabase.CursorFactory factory) {
        this.factory = factory;
    }

    public int getDbVersion() {
        return dbVersion;
    }

    public void setDbVersion(int dbVersion) {
        this.dbVersion = dbVersion;
    }
}
