/*
 * Keeps each chat message as one SQLite row holding its four ids, result type, time and full card
 * text. save writes by update-then-insert on the four-id key, query rebuilds messages from the
 * card text alone, and delete removes whatever a caller's selection matches. All three are
 * synchronized on the store, so a save's update and insert never interleave with another call on
 * the same instance.
 */
package com.baidu.duersdk.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.duersdk.datas.DuerMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The local store of the chat's messages (databases/duersdk.db, which the debug screen exports).
 * A message is known by its type, client_msg_id, server id and _idx; saving it again replaces
 * its card.
 */
class MessageStore extends SQLiteOpenHelper {

    static final String DB_NAME = "duersdk.db";
    private static final String TABLE = "message";
    /**
     * All four ids are NOT NULL columns and every save binds them in this order; messages
     * differing in any one of them, even sub_msg_id alone, get separate rows.
     */
    private static final String KEY = "type = ? AND client_msg_id = ? AND server_id = ? AND sub_msg_id = ?";

    MessageStore(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT NOT NULL,"
                + " client_msg_id TEXT NOT NULL, server_id TEXT NOT NULL, sub_msg_id TEXT NOT NULL,"
                + " result_type TEXT NOT NULL, time INTEGER NOT NULL, bubble_raw_data TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    synchronized void save(DuerMessage message) {
        ContentValues values = new ContentValues();
        values.put("type", message.getType());
        values.put("client_msg_id", message.getClient_msg_id());
        values.put("server_id", message.getServer_id());
        values.put("sub_msg_id", message.getSub_msg_id());
        values.put("result_type", message.getResult_type());
        values.put("time", message.getTime());
        values.put("bubble_raw_data", message.getBubble_raw_data());
        SQLiteDatabase db = getWritableDatabase();
        // Update first and insert only when no row matched, so saving the same message twice
        // leaves one row carrying the newer time and card.
        if (db.update(TABLE, values, KEY, new String[]{message.getType(), message.getClient_msg_id(),
                message.getServer_id(), message.getSub_msg_id()}) == 0) {
            db.insert(TABLE, null, values);
        }
    }

    /**
     * The messages that match selection (with ? for each of args), in order, at most limit
     * (null: all).
     */
    synchronized List<DuerMessage> query(String selection, String[] args, String order, String limit) {
        List<DuerMessage> list = new ArrayList<DuerMessage>();
        // Only the card text is read back and each DuerMessage is rebuilt from it; the other
        // columns serve only for selection and ordering.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"bubble_raw_data"}, selection, args,
                null, null, order, limit);
        try {
            while (cursor.moveToNext()) {
                list.add(new DuerMessage(cursor.getString(0)));
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor.close();
        }
        return list;
    }

    /**
     * Removes every row matching the selection; a null selection removes all rows.
     */
    synchronized void delete(String selection, String[] args) {
        getWritableDatabase().delete(TABLE, selection, args);
    }
}
