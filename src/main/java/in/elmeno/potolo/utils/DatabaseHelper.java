package in.elmeno.potolo.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * Stores the logged-in user: one row of the user table, replaced at every login.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TABLE_USER = "user";
    /**
     * Order matters: insertUser pairs these with its arguments by position, and getUser reads
     * cursor columns by the same index.
     */
    private static final String[] COLUMNS = {"name", "email", "points", "money", "request", "status"};

    public DatabaseHelper(Context context) {
        // Version 1. Raising it runs onUpgrade, which drops the stored user.
        super(context, "user.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_USER + " (id INTEGER PRIMARY KEY, name TEXT, email TEXT, "
                + "points TEXT, money TEXT, request TEXT, status TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade keeps no data, so the user has to log in again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        onCreate(db);
    }

    public void insertUser(String name, String email, String points, String money, String request, String status) {
        String[] values = {name, email, points, money, request, status};
        ContentValues row = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            row.put(COLUMNS[i], values[i]);
        }
        // insert only adds a row and removes nothing, so clearUsers must run first to keep a
        // single row.
        getWritableDatabase().insert(TABLE_USER, null, row);
    }

    /**
     * The stored user under the six column names, or an empty map when no one is logged in.
     */
    public HashMap<String, String> getUser() {
        HashMap<String, String> user = new HashMap<>();
        // Limit "1" reads only the first row when more than one exists.
        try (Cursor cursor = getReadableDatabase().query(TABLE_USER, COLUMNS, null, null, null, null, null, "1")) {
            if (cursor.moveToFirst()) {
                for (int i = 0; i < COLUMNS.length; i++) {
                    // Every value comes back as text, points and money included.
                    user.put(COLUMNS[i], cursor.getString(i));
                }
            }
        }
        return user;
    }

    public void clearUsers() {
        getWritableDatabase().delete(TABLE_USER, null, null);
    }
}
