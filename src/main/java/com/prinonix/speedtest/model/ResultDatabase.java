/*
 * Keeps finished tests in a version-1 SQLite table named "results". saveResult inserts one row,
 * recomputes the ping, download and upload averages over all rows and writes them to
 * storage.AppPrefs. getResults maps the rows back to SpeedResult objects. clearResults deletes
 * every row but leaves the stored averages untouched.
 */
package com.prinonix.speedtest.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prinonix.speedtest.storage.AppPrefs;

import java.util.ArrayList;

/**
 * The test history in SQLite.
 */
public class ResultDatabase extends SQLiteOpenHelper {
    /**
     * Kept so saveResult can open the prefs after writing.
     */
    private final Context context;

    public ResultDatabase(Context context) {
        super(context, "results.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The AUTOINCREMENT _id orders rows that share the same time value in getResults.
        db.execSQL("CREATE TABLE results (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, ping REAL, download REAL, upload REAL, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Saves the result and stores the averages of all saved results, which fill in a phase that
     * gives no reading.
     */
    public void saveResult(SpeedResult result) {
        ContentValues values = new ContentValues();
        values.put("time", result.getTime());
        values.put("ping", result.getPing());
        values.put("download", result.getDownload());
        values.put("upload", result.getUpload());
        values.put("name", result.getName());
        SQLiteDatabase db = getWritableDatabase();
        db.insert("results", null, values);
        // AVG covers every row, including the one just inserted: ping rows of 20 and 40 store a
        // ping average of 30, and with one row the averages equal that row.
        try (Cursor cursor = db.rawQuery("SELECT AVG(ping), AVG(download), AVG(upload) FROM results", null)) {
            // An aggregate query without GROUP BY returns exactly one row, so moveToFirst lands on
            // it.
            cursor.moveToFirst();
            AppPrefs prefs = AppPrefs.getInstance(context);
            // The REAL averages are narrowed to float for the prefs.
            prefs.setFloat("KEY_PING_AVERAGE", cursor.getFloat(0));
            prefs.setFloat("KEY_DOWNLOAD_AVERAGE", cursor.getFloat(1));
            prefs.setFloat("KEY_UPLOAD_AVERAGE", cursor.getFloat(2));
        }
        // The presenter makes a new helper for every save, so its connection is not kept open.
        close();
    }

    /**
     * Newest first.
     */
    public ArrayList<SpeedResult> getResults() {
        ArrayList<SpeedResult> results = new ArrayList<>();
        // Sorted by time, then _id, both descending, so two results with the same millisecond list
        // the later insert first.
        try (Cursor cursor = getReadableDatabase().query("results", null, null, null, null, null, "time DESC, _id DESC")) {
            while (cursor.moveToNext()) {
                SpeedResult result = new SpeedResult();
                // getColumnIndexOrThrow throws if the table lacks a column instead of returning
                // -1.
                result.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
                result.setPing(cursor.getDouble(cursor.getColumnIndexOrThrow("ping")));
                result.setDownload(cursor.getDouble(cursor.getColumnIndexOrThrow("download")));
                result.setUpload(cursor.getDouble(cursor.getColumnIndexOrThrow("upload")));
                result.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                results.add(result);
            }
        }
        return results;
    }

    public void clearResults() {
        // Removes every row; the stored averages keep their last values until the next save.
        getWritableDatabase().delete("results", null, null);
    }
}
