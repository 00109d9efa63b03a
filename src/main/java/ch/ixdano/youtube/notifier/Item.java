/*
 * A Parcelable value object for one followed feed entry, passed over the feed binder. It holds an
 * ID, a type string naming an ItemType, a value, a display name, the last video, and lists of
 * unread and favorite strings. Items cross the binder by writing and reading these fields in a
 * fixed order.
 */
package ch.ixdano.youtube.notifier;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

class Item implements Parcelable {
	public static final String ALL_VIDEOS_OLD = "";
	/**
	 * Android looks up this public static field to rebuild items from a parcel.
	 */
	public static final ItemCreator CREATOR = new ItemCreator();
	private long id;
	private String type;
	private String value;
	private String name;
	private String lastVideo;
	private List<String> unreadItems;
	private List<String> favoritItems;

	public Item(long id, String type, String value, String name,
			String lastVideo, List<String> unreadItems,
			List<String> favoritItems) {
		super();
		this.id = id;
		this.type = type;
		this.value = value;
		this.name = name;
		this.lastVideo = lastVideo;
		// Both lists are copied, so later changes to the caller's lists don't reach the item. Both
		// must be non-null.
		this.unreadItems = new ArrayList<String>(unreadItems);
		this.favoritItems = new ArrayList<String>(favoritItems);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
	 * the other scrambles every field after the change.
	 */
	public Item(Parcel in) {
		id = in.readLong();
		type = in.readString();
		value = in.readString();
		name = in.readString();
		lastVideo = in.readString();
		unreadItems = new ArrayList<String>();
		in.readStringList(unreadItems);
		favoritItems = new ArrayList<String>();
		in.readStringList(favoritItems);
	}

	public long getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getLastVideo() {
		return lastVideo;
	}

	public String getValue() {
		return value;
	}
	
	/**
	 * Returns a new array on each call, so callers can't change the item's list through it.
	 */
	public String[] getUnreadItems() {
		return unreadItems.toArray(new String[unreadItems.size()]);
	}
	
	public String[] getFavoritItems() {
		return favoritItems.toArray(new String[favoritItems.size()]);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(id);
		out.writeString(type);
		out.writeString(value);
		out.writeString(name);
		out.writeString(lastVideo);
		out.writeStringList(unreadItems);
		out.writeStringList(favoritItems);
	}

	private static class ItemCreator implements Parcelable.Creator<Item> {

		@Override
		public Item createFromParcel(Parcel source) {
			return new Item(source);
		}

		@Override
		public Item[] newArray(int size) {
			return new Item[size];
		}

	}
}
