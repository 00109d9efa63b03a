package ch.ixdano.youtube.notifier;

import ch.ixdano.youtube.notifier.IRemoteFeedUpdaterCallback;
import ch.ixdano.youtube.notifier.Item;

/**
 * Feed data of the FeedUpdater service: the stored items with their unread and favourite videos.
 */
interface IRemoteFeedUpdater {
	void registerCallback(IRemoteFeedUpdaterCallback callback);
	void unregisterCallback(IRemoteFeedUpdaterCallback callback);
	void notifyChange();
	Item[] getItems();
	long addUser(String name);
	long getKeyForItem(String itemValue);
	void removeItem(long key);
	long addPlaylist(String name, String playlistId);
	void addUnreadItem(long itemKey, String videoUrl);
	void updateLastItem(long itemKey, String videoUrl);
	void setVideoWatched(long itemKey);
	void addFavorit(long itemKey, String videoUrl);
	void removeFavorit(long itemKey, String videoUrl);
}
