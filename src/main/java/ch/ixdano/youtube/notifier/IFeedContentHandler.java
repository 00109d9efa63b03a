/*
 * Declares the operations each item type provides: searching, adding an item from a view, checking
 * an item for new videos, and listing its videos.
 */
package ch.ixdano.youtube.notifier;

import android.content.Context;
import android.view.View;

public interface IFeedContentHandler {
	public ItemCursor search(String query, Context context, IRemoteFeedUpdater server);
	public long addItem(View parent, IRemoteFeedUpdater server);
	public boolean processUpdates(Item item, IRemoteFeedUpdater server);
	public String[] getVideos(Item item);
}
