/*
 * Records saved logo files in the logo table and reads them back as HistoryItem objects. insert
 * stores a path with its date in epoch milliseconds. loadAll returns the rows whose files still
 * exist and deletes the other rows as it goes.
 */
package app.dev.watermark.db.local.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.dev.watermark.db.local.DatabaseHelper;
import app.dev.watermark.db.model.HistoryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogoDao {
    DatabaseHelper helper;
    /**
     * Opened by insert or loadAll; it is null until one of those has run on this instance.
     */
    SQLiteDatabase database;


    public LogoDao(Context context) {
        helper = new DatabaseHelper(context);
    }

    public void insert(HistoryItem item) {
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("path", item.getPath());
        // The epoch milliseconds go into a text column, so 12345 is stored as "12345"; loadAll
        // reads the value back with Long.parseLong.
        values.put("date", item.getDate().getTime());
        database.insert("logo", null, values);
    }

    /**
     * Precondition: insert or loadAll must already have run on this instance, because this method
     * uses the database field without opening it.
     */
    public void deleteByPath(String path) {
        database.delete("logo", "path= ?", new String[]{path});
    }

    public List<HistoryItem> loadAll() {
        List<HistoryItem> items = new ArrayList<>();
        database = helper.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM logo", null);
        if (cursor.moveToFirst()) {
            do {
                // Column 1 is path and column 2 is date, following the create statement's column
                // order after _id.
                String p = cursor.getString(1);
                // Rows whose file no longer exists are removed instead of returned
                if (!new File(p).exists()) {
                    deleteByPath(p);
                } else {
                    HistoryItem item = new HistoryItem();
                    item.setPath(cursor.getString(1));
                    item.setDate(new Date(Long.parseLong(cursor.getString(2))));
                    items.add(item);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }
}
