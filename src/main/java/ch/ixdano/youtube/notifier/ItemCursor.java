/*
 * A read-only cursor over a fixed array of entries, so search results can be used wherever a
 * Cursor is expected. The row ID is the row position. The title, description and hidden text come
 * from the entry at the current position. Each entry's key is read and changed through
 * position-based methods rather than through a column. The other typed getters log the request and
 * return zero.
 */
package ch.ixdano.youtube.notifier;

import android.database.AbstractCursor;
import android.util.Log;

public class ItemCursor extends AbstractCursor {

	public static final String TITLE = "title";
	public static final String DESCRIPTION = "description";
	public static final String HIDDEN = "hidden";
	public static final String KEY = "key";

	/**
	 * These column indexes must match the order of the names in getColumnNames.
	 */
	private static String ID = "_id";
	private static int ID_COLUMN = 0;
	private static int TITLE_COLUMN = 1;
	private static int DESCRIPTION_COLUMN = 2;
	private static int HIDDEN_COLUMN = 3;

	private Entry[] entries;

	public static class Entry {
		/**
		 * Marks an entry that has no stored key.
		 */
		public static final int NO_KEY = -1;

		private String id;
		private String name;
		private String description;
		private String hidden;
		private long key;

		public Entry(long key, String id, String name, String description) {
			this(key, id, name, description, "");
		}

		public Entry(long key, String id, String name, String description,
				String hiddenInformation) {
			super();
			this.id = id;
			this.name = name;
			this.description = description;
			// Descriptions over 40 characters are cut at the last space at or before index 35, and
			// " ..." is added. For example, a 50-character text whose last such space is at 30
			// becomes 30 characters plus " ...". If there is no such space past index 0, the text
			// is cut to its first 35 characters with no ellipsis. The description must be
			// non-null.
			if (this.description.length() > 40) {
				int index = this.description.lastIndexOf(' ', 35);
				if (index > 0) {
					this.description = this.description.substring(0, index);
					this.description = this.description + " ...";
				} else {
					this.description = this.description.substring(0, 35);
				}
			}
			this.hidden = hiddenInformation;
			this.key = key;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public String getHidden() {
			return hidden;
		}

		public boolean hasKey() {
			return getKey() != NO_KEY;
		}

		public long getKey() {
			return key;
		}

		public void setKey(long key) {
			this.key = key;
		}
	}

	public ItemCursor(Entry[] entries) {
		super();
		this.entries = entries;
	}

	@Override
	public String[] getColumnNames() {
		return new String[] { ID, TITLE, DESCRIPTION, HIDDEN, KEY };
	}

	public boolean hasKey(int position) {
		return entries[position].hasKey();
	}
	
	public void setKey(int position, long key) {
		entries[position].setKey(key);
	}
	
	public long getKey(int position) {
		return entries[position].getKey();
	}
	
	public void clearKey(int position) {
		entries[position].setKey(Entry.NO_KEY);
	}

	@Override
	public int getCount() {
		return entries.length;
	}

	@Override
	public double getDouble(int column) {
		Log.e("youtube", "Unsupported double column request: " + column);
		return 0;
	}

	@Override
	public float getFloat(int column) {
		Log.e("youtube", "Unsupported float column request: " + column);
		return 0;
	}

	@Override
	public int getInt(int column) {
		Log.e("youtube", "Unsupported int column request: " + column);
		return 0;
	}

	@Override
	public long getLong(int column) {
		if (column == ID_COLUMN) {
			// The row position serves as the _id value.
			return getPosition();
		} else {
			Log.e("youtube", "Unsupported long column request: " + column);
			return 0;
		}
	}

	@Override
	public short getShort(int column) {
		Log.e("youtube", "Unsupported short column request: " + column);
		return 0;
	}

	@Override
	public String getString(int column) {
		if (column == TITLE_COLUMN) {
			return getName(getPosition());
		} else if (column == DESCRIPTION_COLUMN) {
			return getDescription();
		} else if (column == HIDDEN_COLUMN) {
			return entries[getPosition()].getHidden();
		} else {
			Log.e("youtube", "Unsupported int column request: " + column);
			return null;
		}
	}

	public String getDescription() {
		return entries[getPosition()].getDescription();
	}

	public String getName(int position) {
		return entries[position].getName();
	}

	@Override
	public boolean isNull(int column) {
		Log.e("youtube", "Unsupported null column request: " + column);
		return false;
	}

}
