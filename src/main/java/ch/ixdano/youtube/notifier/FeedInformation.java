/*
 * Stores the watched users and playlists in an SQLite database: one row per item, plus separate
 * tables of unread and favourite video names keyed by item id. The constructor opens the database
 * through the nested helper and compiles the insert, update and delete statements once; the write
 * methods bind their arguments into those statements and run them. getItems reads every item row
 * and queries its unread and favourite names to build Item objects. Ids returned by the add
 * methods are the keys the other methods take.
 */
package ch.ixdano.youtube.notifier;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FeedInformation {

	/**
	 * Column names of the items table; the last-seen video is kept in the column named date.
	 */
	private static final String IT_LAST_ITEM = "date";
	private static final String IT_VALUE = "value";
	private static final String IT_TYPE = "type";
	private static final String IT_NAME = "name";
	private static final String IT_ID = "id";
	private static final String ITEM_TABLE = "items";
	private static final String FT_ID = "id";
	private static final String FT_NAME = "name";
	private static final String FT_ITEM_ID = "item_id";

	/**
	 * Column names of the unreads table; the favorits table uses the same names through the FT_
	 * constants.
	 */
	private static final String UT_NAME = "name";
	private static final String UT_ITEM_ID = "item_id";
	private static final String UT_ID = "id";
	private static final String UNREAD_ITEM_TABLE = "unreads";
	private static final String FAVORIT_ITEM_TABLE = "favorits";

	private static class FeedInformationOpenHelper extends SQLiteOpenHelper {
	
		public FeedInformationOpenHelper(Context context) {
			// Version 4; raising it runs onUpgrade on the next open.
			super(context, "db.feeds", null, 4);
		}
	
		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.w("shoppingcard", "Create database.");
			db.execSQL("CREATE TABLE " + ITEM_TABLE + " (" + IT_ID
					+ " INTEGER PRIMARY KEY, " + IT_NAME
					+ " TEXT NOT NULL, " + IT_TYPE + " TEXT NOT NULL, "
					+ IT_LAST_ITEM + " TEXT NOT NULL, " + IT_VALUE
					+ " TEXT NOT NULL);");

			// Unread and favourite rows refer to items.id; removeItem deletes them with the item row,
			// so an item that gets the id again starts without them.
			db.execSQL("CREATE TABLE " + UNREAD_ITEM_TABLE + " (" + UT_ID
					+ " INTEGER PRIMARY KEY, " + UT_ITEM_ID
					+ " INTEGER, " + UT_NAME + " TEXT NOT NULL, FOREIGN KEY ("
					+ UT_ITEM_ID + ") REFERENCES " + ITEM_TABLE + " (" + IT_ID
					+ "));");

			db.execSQL("CREATE TABLE " + FAVORIT_ITEM_TABLE + " (" + FT_ID
					+ " INTEGER PRIMARY KEY, " + FT_ITEM_ID
					+ " INTEGER, " + FT_NAME + " TEXT NOT NULL, FOREIGN KEY ("
					+ FT_ITEM_ID + ") REFERENCES " + ITEM_TABLE + " (" + IT_ID
					+ "));");
		}
	
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops all three tables, so every stored item, unread and
			// favourite name is lost and the schema is rebuilt empty.
			Log.w("shoppingcard",
					"Upgrading database, this will drop tables and recreate.");
			db.execSQL("DROP TABLE IF EXISTS " + ITEM_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + UNREAD_ITEM_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + FAVORIT_ITEM_TABLE);
			onCreate(db);
		}
	}

	private SQLiteDatabase db;
	private SQLiteStatement removeItemStatement;
	private SQLiteStatement addItemStatement;
	private SQLiteStatement updateLastItemStatement;
	private SQLiteStatement addUnreadItemStatement;
	private SQLiteStatement removeUnreadItemStatement;
	private SQLiteStatement addFavoritItemStatement;
	private SQLiteStatement removeFavoritItemStatement;

	public FeedInformation(Context context) {
		FeedInformationOpenHelper openHelper = new FeedInformationOpenHelper(
				context);
		// Opens, and if needed creates or upgrades, the database right away, so constructing this
		// class does disk work.
		db = openHelper.getWritableDatabase();
	
		// These compiled statements are shared and rebound on every call, so the methods that use
		// them are synchronized: concurrent callers on one instance would mix up their arguments.
		addItemStatement = db.compileStatement("INSERT INTO " + ITEM_TABLE
				+ "(" + IT_NAME + ", " + IT_TYPE + ", " + IT_VALUE
				+ ", " + IT_LAST_ITEM + ") values (?, ?, ?, ?)");
		removeItemStatement = db.compileStatement("DELETE FROM " + ITEM_TABLE
				+ " WHERE " + IT_ID + " = ?");
		updateLastItemStatement = db.compileStatement("UPDATE " + ITEM_TABLE
				+ " SET " + IT_LAST_ITEM + " = ? WHERE " + IT_ID + " = ?");
		
		addUnreadItemStatement = db.compileStatement("INSERT INTO "
				+ UNREAD_ITEM_TABLE + "(" + UT_ITEM_ID + ", " + UT_NAME
				+ ") values (?, ?)");
		removeUnreadItemStatement = db.compileStatement("DELETE FROM "
				+ UNREAD_ITEM_TABLE + " WHERE " + UT_ITEM_ID + " = ?");

		addFavoritItemStatement = db.compileStatement("INSERT INTO "
				+ FAVORIT_ITEM_TABLE + "(" + FT_ITEM_ID + ", " + FT_NAME
				+ ") values (?, ?)");
		// Deletes favourites by item and name, while the unread delete clears every row of an
		// item.
		removeFavoritItemStatement = db.compileStatement("DELETE FROM "
				+ FAVORIT_ITEM_TABLE + " WHERE " + FT_ITEM_ID + " = ? AND " + FT_NAME + " = ?");
	}

	/**
	 * Returns an empty array when there are no items; each item costs two more queries, one for
	 * unread and one for favourite names.
	 */
	public Item[] getItems() {
		List<Item> items = new ArrayList<Item>();
		String[] columns = new String[] { IT_ID, IT_TYPE, IT_NAME,
				IT_VALUE, IT_LAST_ITEM };
		Cursor cursor = db.query(ITEM_TABLE, columns, null, null, null, null, null);

		if (cursor.moveToFirst()) {
			do {
				long id = cursor.getLong(0);
				String type = cursor.getString(1);
				String name = cursor.getString(2);
				String value = cursor.getString(3);
				String lastVideo = cursor.getString(4);
				
				List<String> unreadVideos = getUnreadItems(id);
				List<String> favoritItems = getFavoritItems(id);
				
				// The query reads name at index 2 and value at index 3, but the call passes value
				// before name, so the order here differs from the column order.
				items.add(new Item(id, type, value, name, lastVideo, unreadVideos, favoritItems));
			} while (cursor.moveToNext());
		}
		
		if (!cursor.isClosed()) {
			cursor.close();
		}
		
		return items.toArray(new Item[items.size()]);
	}

	/**
	 * Names of the item's unread videos in the order the query returns them; empty when there are
	 * none.
	 */
	private List<String> getUnreadItems(long itemId) {
		Cursor unreadCursor = db.query(UNREAD_ITEM_TABLE, new String[] { UT_NAME },
				UT_ITEM_ID + " = ?", new String[] { Long.toString(itemId) }, null, null, null);
		List<String> unreadVideos = new ArrayList<String>();
		if (unreadCursor.moveToFirst()) {
			do {
				String name = unreadCursor.getString(0);
				unreadVideos.add(name);
			} while (unreadCursor.moveToNext());
		}
		if (!unreadCursor.isClosed()) {
			unreadCursor.close();
		}
		return unreadVideos;
	}

	/**
	 * Same as getUnreadItems, for the favorits table.
	 */
	private List<String> getFavoritItems(long itemId) {
		Cursor favoritCursor = db.query(FAVORIT_ITEM_TABLE, new String[] { FT_NAME },
				FT_ITEM_ID + " = ?", new String[] { Long.toString(itemId) }, null, null, null);
		List<String> favorits = new ArrayList<String>();
		if (favoritCursor.moveToFirst()) {
			do {
				String name = favoritCursor.getString(0);
				favorits.add(name);
			} while (favoritCursor.moveToNext());
		}
		if (!favoritCursor.isClosed()) {
			favoritCursor.close();
		}
		
		return favorits;
	}
	
	/**
	 * A user item stores the user name as both name and value, so getKeyForItem finds it by that
	 * name. Returns the new row id, which the INTEGER PRIMARY KEY makes the item id, or -1 if the
	 * insert fails.
	 */
	public synchronized long addUser(String user) {
		addItemStatement.bindString(1, user);
		addItemStatement.bindString(2, ItemType.USER.name());
		addItemStatement.bindString(3, user);
		// The last video starts as ALL_VIDEOS_OLD, the empty string (the column is NOT NULL), so the
		// first poll counts every listed video as old; setLastItem replaces it then.
		addItemStatement.bindString(4, Item.ALL_VIDEOS_OLD);
		
		return addItemStatement.executeInsert();
	}

	/**
	 * Deletes the item row, then its unread names through clearUnwatchedVideos, which re-enters
	 * the monitor this thread already holds, then all its favourites.
	 */
	public synchronized void removeItem(long id) {
		removeItemStatement.bindLong(1, id);
		removeItemStatement.execute();
		clearUnwatchedVideos(id);
		db.delete(FAVORIT_ITEM_TABLE, FT_ITEM_ID + " = ?", new String[] { Long.toString(id) });
	}

	/**
	 * Looks the item up by its value column (the user name of a user, the id of a playlist) and
	 * returns the first matching id, or ItemCursor.Entry.NO_KEY when there is no match.
	 */
	public long getKeyForItem(String itemValue) {
		Cursor cursor = db.query(ITEM_TABLE, new String[] { IT_ID }, IT_VALUE + " = ?", 
				new String[] { itemValue }, null, null, null);
		long key = ItemCursor.Entry.NO_KEY;
		if (cursor.moveToFirst()) {
			key = cursor.getLong(0);
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return key;
	}

	/**
	 * A playlist keeps its name and its playlist id apart; the id goes in value, the column
	 * getKeyForItem searches.
	 */
	public synchronized long addPlaylist(String name, String playlistId) {
		addItemStatement.bindString(1, name);
		addItemStatement.bindString(2, ItemType.PLAYLIST.name());
		addItemStatement.bindString(3, playlistId);
		addItemStatement.bindString(4, Item.ALL_VIDEOS_OLD);
		return addItemStatement.executeInsert();
	}

	/**
	 * Each call inserts a new row, so a name added twice for one item appears twice in
	 * getUnreadVideos.
	 */
	public synchronized long addUnreadItem(long itemId, String name) {
		addUnreadItemStatement.bindLong(1, itemId);
		addUnreadItemStatement.bindString(2, name);
		return addUnreadItemStatement.executeInsert();
	}

	/**
	 * Overwrites the last-seen video of one item; an unknown id updates no row.
	 */
	public synchronized void setLastItem(long id, String lastVideo) {
		updateLastItemStatement.bindString(1, lastVideo);
		updateLastItemStatement.bindLong(2, id);
		updateLastItemStatement.execute();
	}

	/**
	 * Array form of getUnreadItems; reading does not clear the names.
	 */
	public String[] getUnreadVideos(long itemId) {
		List<String> unreadItems = getUnreadItems(itemId);
		return unreadItems.toArray(new String[unreadItems.size()]);
	}

	/**
	 * Removes every unread name of the item at once.
	 */
	public synchronized void clearUnwatchedVideos(long itemId) {
		removeUnreadItemStatement.bindLong(1, itemId);
		removeUnreadItemStatement.execute();
	}

	/**
	 * Like addUnreadItem but for favourites; returns the new favourite row id.
	 */
	public synchronized long addFavorit(long itemId, String name) {
		addFavoritItemStatement.bindLong(1, itemId);
		addFavoritItemStatement.bindString(2, name);
		return addFavoritItemStatement.executeInsert();
	}

	/**
	 * Removes every favourite row matching both id and name, so duplicates go together.
	 */
	public synchronized void removeFavorit(long itemId, String name) {
		removeFavoritItemStatement.bindLong(1, itemId);
		removeFavoritItemStatement.bindString(2, name);
		removeFavoritItemStatement.execute();
	}
}
