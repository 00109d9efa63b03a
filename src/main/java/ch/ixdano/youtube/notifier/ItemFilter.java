/*
 * Three view filters over the feed items. Each is backed by its own handler that chooses which
 * items to show, what count to display for each item, and which videos to list. NONE keeps every
 * item and asks the item's type handler for its videos. UPDATED keeps items that have unread
 * entries and lists those. FAVORITES does the same with favorites.
 */
package ch.ixdano.youtube.notifier;

import java.util.ArrayList;
import java.util.List;

public enum ItemFilter {
	NONE(new NoneFilterHandler()), UPDATED(new UpdateFilterHandler()), FAVORITES(
			new FavoritFilterHandler());

	private IFilterHandler handler;

	private ItemFilter(IFilterHandler handler) {
		this.handler = handler;
	}

	public Item[] filter(Item[] items) {
		return handler.filter(items);
	}

	public int getFeedCount(Item item) {
		return handler.getFeedCount(item);
	}

	public String[] getVideoUrls(Item item) {
		return handler.getVideoUrls(item);
	}

	private static class NoneFilterHandler implements IFilterHandler {

		public Item[] filter(Item[] items) {
			// Returns the given array itself, while the other two filters build a new one.
			return items;
		}

		public int getFeedCount(Item item) {
			return item.getUnreadItems().length;
		}

		public String[] getVideoUrls(Item item) {
			ItemType itemType = ItemType.valueOf(item.getType());
			return itemType.getHandler().getVideos(item);
		}

	}

	private static class UpdateFilterHandler implements IFilterHandler {

		/**
		 * Keeps the original order. For example, items with 0, 2 and 1 unread entries leave the
		 * last two, with counts 2 and 1.
		 */
		public Item[] filter(Item[] items) {
			List<Item> filtered = new ArrayList<Item>();
			
			for(Item item : items) {
				if(item.getUnreadItems().length > 0) {
					filtered.add(item);
				}
			}
			
			return filtered.toArray(new Item[filtered.size()]);
		}

		public int getFeedCount(Item item) {
			return item.getUnreadItems().length;
		}

		public String[] getVideoUrls(Item item) {
			return item.getUnreadItems();
		}

	}

	private static class FavoritFilterHandler implements IFilterHandler {

		public Item[] filter(Item[] items) {
			List<Item> filtered = new ArrayList<Item>();
			
			for(Item item : items) {
				if(item.getFavoritItems().length > 0) {
					filtered.add(item);
				}
			}
			
			return filtered.toArray(new Item[filtered.size()]);
		}

		public int getFeedCount(Item item) {
			return item.getFavoritItems().length;
		}

		public String[] getVideoUrls(Item item) {
			return item.getFavoritItems();
		}

	}

	private interface IFilterHandler {
		public Item[] filter(Item[] items);

		public int getFeedCount(Item item);

		public String[] getVideoUrls(Item item);
	}
}
