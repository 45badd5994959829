/*
 * SQLite helper for reminder alarms, shared as one instance per application context. Each alarm is
 * one row of the alarm table, keyed by its request code. insertAlarm writes or overwrites a row.
 * getAlarms reads all rows back, sorted by their date and time columns, and deleteAlarm removes a
 * single row by its code.
 */
package cc.seltavik.com.chefchili.dbConnection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cc.seltavik.com.chefchili.dto.ReminderAlarm;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored cooking reminders, one row per alarm, told apart by their request code.
 */
public class AlarmDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "alarms.db";
    /**
     * Raising this number without adding steps to onUpgrade leaves the existing table unchanged.
     */
    private static final int DATABASE_VERSION = 1;
    private static AlarmDatabase instance;

    private final Context context;

    private AlarmDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * One helper per application context; a different application context gets a new one.
     */
    public static synchronized AlarmDatabase getInstance(Context context) {
        // The stored context is compared by identity with the caller's application context. The
        // helper always keeps the application context, so a passed-in activity is never held.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AlarmDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // request_code is an INTEGER PRIMARY KEY, so it is the rowid and no two rows can share a
        // code.
        db.execSQL("CREATE TABLE alarm (request_code INTEGER PRIMARY KEY, title TEXT, description TEXT, recipe_ids TEXT,"
                + " year INTEGER, month INTEGER, day INTEGER, hour INTEGER, minute INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only one so far.
    }

    /** Stores the alarm, replacing the one with the same request code. */
    public void insertAlarm(ReminderAlarm alarm) {
        ContentValues values = new ContentValues();
        values.put("request_code", alarm.getRequestCode());
        values.put("title", alarm.getTitle());
        values.put("description", alarm.getDescription());
        values.put("recipe_ids", alarm.getRecipeIds());
        values.put("year", alarm.getYear());
        values.put("month", alarm.getMonth());
        values.put("day", alarm.getDay());
        values.put("hour", alarm.getHour());
        values.put("minute", alarm.getMinute());
        // CONFLICT_REPLACE deletes the row with the same request code and inserts the new one, so
        // saving an alarm again under its old code still leaves a single row.
        getWritableDatabase().insertWithOnConflict("alarm", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Every stored alarm, earliest first. */
    public List<ReminderAlarm> getAlarms() {
        List<ReminderAlarm> alarms = new ArrayList<>();
        // Cursor indexes 0 to 8 follow this SELECT list. try-with-resources closes the cursor even
        // when a read throws.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT request_code, title, description, recipe_ids, year, month, day, hour, minute"
                + " FROM alarm ORDER BY year, month, day, hour, minute", null)) {
            // Rows come sorted by year, then month, day, hour and minute, each an integer column.
            // An empty table gives an empty list.
            while (c.moveToNext()) {
                ReminderAlarm alarm = new ReminderAlarm();
                alarm.setRequestCode(c.getInt(0));
                alarm.setTitle(c.getString(1));
                alarm.setDescription(c.getString(2));
                alarm.setRecipeIds(c.getString(3));
                alarm.setYear(c.getInt(4));
                alarm.setMonth(c.getInt(5));
                alarm.setDay(c.getInt(6));
                alarm.setHour(c.getInt(7));
                alarm.setMinute(c.getInt(8));
                alarms.add(alarm);
            }
        }
        return alarms;
    }

    public void deleteAlarm(int requestCode) {
        // A request code with no row matches nothing, and nothing is deleted.
        getWritableDatabase().delete("alarm", "request_code = ?", new String[]{String.valueOf(requestCode)});
    }
}
