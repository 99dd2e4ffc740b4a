/*
 * Opens the local SQLite database "tttTeam" at schema version 2. It holds a gradient table of
 * start and end color integers and a logo table of path and date text.
 */
package app.dev.watermark.db.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        super(context, "tttTeam", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table gradient(_id INTEGER PRIMARY KEY AUTOINCREMENT, start_color integer, end_color integer);");
        db.execSQL("create table logo(_id INTEGER PRIMARY KEY AUTOINCREMENT, path text, date text)");
    }

    /**
     * Upgrading from any older version drops both tables and recreates them, so every saved
     * gradient and logo row is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS gradient");
        db.execSQL("DROP TABLE IF EXISTS logo");
        onCreate(db);
    }
}
