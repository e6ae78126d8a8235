// Stand-in for the Yuntongxun IM SDK's local message database (not served by any registry): the
// conversations and messages of the logged-in account (SDKCoreHelper), kept in SQLite on the device.
package com.yuntongxun.ecdemo.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecdemo.ui.chatting.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ChatStore extends SQLiteOpenHelper {

	private ChatStore(Context context) {
		super(context, "ecim.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE conversations (owner TEXT, session_id TEXT, username TEXT, content TEXT,"
				+ " time INTEGER, PRIMARY KEY (owner, session_id))");
		db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner TEXT,"
				+ " session_id TEXT, body TEXT, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Keeps a sent message and makes its conversation the newest. */
	public static void send(Context context, String sessionId, String username, String body) {
		ChatStore store = new ChatStore(context);
		SQLiteDatabase db = store.getWritableDatabase();
		long now = System.currentTimeMillis();
		ContentValues message = new ContentValues();
		message.put("owner", SDKCoreHelper.getUserId());
		message.put("session_id", sessionId);
		message.put("body", body);
		message.put("time", now);
		ContentValues conversation = new ContentValues();
		conversation.put("owner", SDKCoreHelper.getUserId());
		conversation.put("session_id", sessionId);
		conversation.put("username", username);
		conversation.put("content", body);
		conversation.put("time", now);
		db.beginTransaction();
		try {
			db.insert("messages", null, message);
			db.insertWithOnConflict("conversations", null, conversation, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			store.close();
		}
	}

	/** The messages of one conversation, oldest first. */
	public static List<String> messages(Context context, String sessionId) {
		ChatStore store = new ChatStore(context);
		Cursor c = store.getReadableDatabase().query("messages", new String[] { "body" },
				"owner = ? AND session_id = ?", new String[] { SDKCoreHelper.getUserId(), sessionId },
				null, null, "_id");
		List<String> list = new ArrayList<String>();
		try {
			while (c.moveToNext()) {
				list.add(c.getString(0));
			}
		} finally {
			c.close();
			store.close();
		}
		return list;
	}

	/** The conversations, newest first. */
	public static List<Conversation> conversations(Context context) {
		ChatStore store = new ChatStore(context);
		Cursor c = store.getReadableDatabase().query("conversations",
				new String[] { "session_id", "username", "content" }, "owner = ?",
				new String[] { SDKCoreHelper.getUserId() }, null, null, "time DESC, rowid DESC");
		List<Conversation> list = new ArrayList<Conversation>();
		try {
			while (c.moveToNext()) {
				list.add(new Conversation(c.getString(0), c.getString(1), c.getString(2)));
			}
		} finally {
			c.close();
			store.close();
		}
		return list;
	}
}
