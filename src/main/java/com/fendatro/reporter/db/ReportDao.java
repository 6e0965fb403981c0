/*
 * Reads and writes rows of the SQLite table named report, opened writable once in the constructor.
 * Every method is synchronized on the DAO and wraps its work in a transaction that is marked
 * successful only if no exception occurs, so a failed step rolls back. Exceptions are printed and
 * swallowed. insert then returns -1, query returns the rows read so far, and the other methods
 * just return.
 */
package com.fendatro.reporter.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.fendatro.reporter.pojo.Report;

import java.util.ArrayList;
import java.util.List;

public class ReportDao implements IDB<Report> {

    DBConfig dbConfig;
    SQLiteDatabase writableDB;
    String tableName = "report";

    public ReportDao(DBConfig config) {
        this.dbConfig = config;
        ReportDatabaseHelper mReportDatabaseHelper = new ReportDatabaseHelper();
        // Opening here runs onCreate on first use, so the table exists before any other call.
        writableDB = mReportDatabaseHelper.getWritableDatabase();
    }

    @Override
    synchronized public long insert(Report report) {
        // Stays -1 when insertOrThrow throws, which callers treat as failure.
        long result = -1;
        try {
            writableDB.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("user_id", report.getUser_id());
            values.put("click_id", report.getClick_id());
            values.put("click_time", report.getClick_time());
            // The boolean is stored as "1" or "0", matching what the query filter and update use.
            values.put("is_right_now", report.getIs_right_now() ? "1" : "0");
            values.put("additional_parameters", report.getAdditional_parameters());
            result = writableDB.insertOrThrow(tableName, null, values);

            writableDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writableDB.endTransaction();
        }

        return result;
    }


    @Override
    synchronized public void insert(List<Report> reports) {
        String sql = "insert into " + tableName +
                "(user_id," + "click_id," + "click_time," +
                "is_right_now,"
                + "additional_parameters)"
                + "values(?,?,?,?,?)";
        writableDB.beginTransaction();
        // The statement is compiled once and rebound for each report. bindString rejects null, so
        // a null click_id or click_time throws and rolls back the whole batch. user_id and
        // additional_parameters go through bindObjectToProgram, which can bind null.
        SQLiteStatement mSQLiteStatement = writableDB.compileStatement(sql);
        try {
            for (Report report : reports) {
                DatabaseUtils.bindObjectToProgram(mSQLiteStatement, 1, report.getUser_id());
                mSQLiteStatement.bindString(2, report.getClick_id());
                mSQLiteStatement.bindString(3, report.getClick_time());
                mSQLiteStatement.bindString(4, report.getIs_right_now() ? "1" : "0");
                DatabaseUtils.bindObjectToProgram(mSQLiteStatement, 5, report.getAdditional_parameters());
                mSQLiteStatement.executeInsert();
            }
            writableDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writableDB.endTransaction();
        }

    }

    @Override
    synchronized  public void delete(String where) {
        writableDB.beginTransaction();
        try {
            // The where text is appended as it is, for example "id IN(3,4,7)" from the batch task
            // or "id = 12" from the single task.
            String sql  = "delete from " + tableName +" where "+where;
            writableDB.execSQL(sql);
            writableDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writableDB.endTransaction();
        }
    }


    @Override
    synchronized  public ArrayList<Report> query(String[] params) {
        ArrayList<Report> mReports = new ArrayList<>();
        try {
            writableDB.beginTransaction();
            // params[0] fills the is_right_now test and params[1] the LIMIT; with ["0","10"] it
            // returns up to ten deferred rows, oldest click_time first.
            Cursor cursor = writableDB.rawQuery("SELECT * FROM " + tableName +
                    " WHERE is_right_now is ? ORDER BY click_time ASC LIMIT ?", params);

            while (cursor.moveToNext()) {

                Report report = new Report();
                // Ids are turned into strings here, and the batch task joins them for its delete.
                report.setId("" + cursor.getInt(cursor.getColumnIndex("id")));
                report.setIs_right_now(
                        cursor.getString(cursor.getColumnIndex("is_right_now")).equals("1") ?
                                true : false);
                report.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
                report.setClick_id(cursor.getString(cursor.getColumnIndex("click_id")));
                report.setClick_time(cursor.getString(cursor.getColumnIndex("click_time")));
                report.setAdditional_parameters(
                        cursor.getString(cursor.getColumnIndex("additional_parameters")));
                mReports.add(report);
            }
            cursor.close();
            writableDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            writableDB.endTransaction();
        }
        return mReports;
    }

    @Override
    synchronized  public void update(Boolean is_right_now, String[] id) {
        try {
            writableDB.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("is_right_now",is_right_now?"1":"0");
           // id holds the single where argument, the row id as text.
           writableDB.update(tableName,values,"id = ?",id );
            writableDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writableDB.endTransaction();
        }
    }


    /**
     * An inner class, so the helper can read the DAO's dbConfig and tableName.
     */
    private class ReportDatabaseHelper extends SQLiteOpenHelper {
        public ReportDatabaseHelper() {

            // Built in the DAO constructor after dbConfig is assigned, which this super call
            // needs.
            super(dbConfig.getContext(), dbConfig.getDbName(), dbConfig.getFactory(),
                    dbConfig.getDbVersion());
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // id autoincrements, so each insert gets a fresh row id that callers use to delete or
            // update that row. SQLite does not enforce the CHAR lengths, so longer values are
            // still stored.
            sqLiteDatabase.execSQL("CREATE TABLE " + tableName + "(" + "id INTEGER PRIMARY KEY ASC AUTOINCREMENT NOT NULL," + "user_id CHAR(20)," + "click_id CHAR(10) NOT NULL," + "click_time Long NOT NULL," + "is_right_now INTEGER," + "additional_parameters CHAR(30)" + ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        }
    }
}
