package ch.ixdano.youtube.notifier;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ch.ixdano.youtube.notifier.ItemCursor.Entry;

public enum ItemType {
	USER(new UserContentHandler()), PLAYLIST(new PlaylistContentHandler());

	public static abstract class AbstractContentHandler implements IFeedContentHandler {
		protected String[] parseVideos(JSONObject data) {
			String[] videos;
			if (data == null) {
				videos = new String[0];
			} else {
				List<String> result = new ArrayList<String>();
				try {
					JSONArray entries = data.getJSONObject("feed").getJSONArray("entry");
					for (int e = 0 ; e < entries.length() ; e++) {
						String videoId = YoutubeHandler.parseString(entries.getJSONObject(e), "id");
						result.add(videoId);
					}
				} catch (JSONException e) {
					Log.e("youtube", "Parse problem", e);
				}
				videos = result.toArray(new String[result.size()]);
			}
			return videos;
		}

		protected boolean update(Item item, JSONObject data, IRemoteFeedUpdater feedBinder) {
			boolean result;
			if (data == null) {
				result = false;
			} else {
				result = false;
				try {
					JSONObject feed = data.getJSONObject("feed");
					if (feed.has("entry")) {
						JSONArray entries = feed.getJSONArray("entry");
						String lastVideoId = item.getLastVideo();
						for (int e = 0 ; e < entries.length() ; e++) {
							String videoId = YoutubeHandler.parseString(entries.getJSONObject(e), "id");
							try {
								if (Item.ALL_VIDEOS_OLD.equals(lastVideoId)) {
									feedBinder.updateLastItem(item.getId(), videoId);
									return false;
								} else if (videoId.equals(lastVideoId)) {
									return result;
								} else {
									feedBinder.addUnreadItem(item.getId(), videoId);

									if (!result) {
										feedBinder.updateLastItem(item.getId(), videoId);
										result = true;
									}
								}
							} catch (RemoteException e1) {
								Log.e("youtube", "Remote problems", e1);
							}

						}
					}
				} catch (JSONException e) {
					Log.e("youtube", "Parse problem for " + item.getName(), e);
				}
			}
			return result;
		}
	}
	
	public static class PlaylistContentHandler extends AbstractContentHandler {
		@Override
		public boolean processUpdates(Item item, IRemoteFeedUpdater feedBinder) {
			JSONObject content = YoutubeHandler.getYoutubeContent("http://gdata.youtube.com/feeds/api/playlists/" + item.getValue() + "?fields=entry(id)&alt=json&v=1&page=1&per_page=10");
			return update(item, content, feedBinder);
		}

		@Override
		public String[] getVideos(Item item) {
			JSONObject content = YoutubeHandler.getYoutubeContent("http://gdata.youtube.com/feeds/api/playlists/" + item.getValue() + "?fields=entry(id)&alt=json&v=1&page=1&per_page=10");
			return parseVideos(content);
		}

		@Override
		public long addItem(View view, IRemoteFeedUpdater service) {
			TextView title = (TextView) view.findViewById(R.id.item_entry_title);
			String value = title.getText().toString();
			TextView idView = (TextView) view.findViewById(R.id.item_entry_hidden);
			String id = idView.getText().toString();
			long result;
			try {
				result = service.addPlaylist(value, id);
			} catch (RemoteException e) {
				Log.e("youtube", "Remote problem.", e);
				result = Entry.NO_KEY;
			}
			return result;
		}

		@Override
		public ItemCursor search(String name, Context context, IRemoteFeedUpdater feedBinder) {
			JSONObject content = YoutubeHandler.getYoutubeContent("http://gdata.youtube.com/feeds/api/playlists/snippets?q=" + URLEncoder.encode(name) + "&v=2&start-index=1&max-results=10&alt=json&fields=entry(author,title,yt:playlistId)");
						
			ItemCursor result;
			if (content == null) {
				result = new ItemCursor(new Entry[0]);
			} else {
				List<Entry> entries = new ArrayList<Entry>();
				try {
					JSONArray jsonEntries = content.getJSONObject("feed").optJSONArray("entry");
					if (jsonEntries != null) {
						for (int e = 0 ; e < jsonEntries.length() ; e++) {
							JSONObject jsonEntry = jsonEntries.getJSONObject(e);
							JSONArray authors = jsonEntry.getJSONArray("author");
							if (authors != null && authors.length() > 0) {								
								String author = YoutubeHandler.parseString(authors.getJSONObject(0), "name");
								String title = YoutubeHandler.parseString(jsonEntry, "title");
								String id = YoutubeHandler.parseString(jsonEntry, "yt$playlistId");
								long key = feedBinder.getKeyForItem(id);
								entries.add(new Entry(key, id, author, title, id));
							}
						}
					}
				} catch (JSONException e) {
					Log.e("youtube", "Parsing problems", e);
				} catch (RemoteException e) {
					Log.e("youtube", "Parsing problems", e);
				}
				result = new ItemCursor(entries.toArray(new Entry[entries.size()]));
			}
			return result;
		}

	}
	
	public static class UserContentHandler extends AbstractContentHandler {
		@Override
		public boolean processUpdates(Item item, IRemoteFeedUpdater feedBinder) {
			JSONObject content = YoutubeHandler.getYoutubeContent("http://gdata.youtube.com/feeds/api/users/" + item.getName() + "/uploads?fields=entry(id)&alt=json&v=1&page=1&per_page=10");
			return update(item, content, feedBinder);
		}
		
		@Override
		public String[] getVideos(Item item) {
			JSONObject content = YoutubeHandler.getYoutubeContent("http://gdata.youtube.com/feeds/api/users/" + item.getName() + "/uploads?fields=entry(id)&alt=json&v=1&page=1&per_page=10");
			return parseVideos(content);
		}

		@Override
		public ItemCursor search(String name, Context context, IRemoteFeedUpdater feedBinder) {
			JSONObject content = YoutubeHandler.getYoutubeContent("http://gdata.youtube.com/feeds/api/channels?q=" + URLEncoder.encode(name) + "&max-results=10&v=2&fields=entry(title,author)&alt=json");
						
			ItemCursor result;
			if (content == null) {
				result = new ItemCursor(new Entry[0]);
			} else {
				List<Entry> entries = new ArrayList<Entry>();
				try {
					JSONArray jsonEntries = content.getJSONObject("feed").optJSONArray("entry");
					if (jsonEntries != null) {
						for (int e = 0 ; e < jsonEntries.length() ; e++) {
							JSONObject jsonEntry = jsonEntries.getJSONObject(e);
							JSONArray authors = jsonEntry.getJSONArray("author");
							if (authors != null && authors.length() > 0) {								
								String author = YoutubeHandler.parseString(authors.getJSONObject(0), "name");
								String title = YoutubeHandler.parseString(jsonEntry, "title");
								long key = feedBinder.getKeyForItem(author);
								entries.add(new Entry(key, author, author, title));
							}
						}
					}
				} catch (JSONException e) {
					Log.e("youtube", "Parsing problems", e);
				} catch (RemoteException e) {
					Log.e("youtube", "Parsing problems", e);
				}
				result = new ItemCursor(entries.toArray(new Entry[entries.size()]));
			}
			return result;
		}
		
		@Override
		public long addItem(View view, IRemoteFeedUpdater service) {
			TextView title = (TextView) view.findViewById(R.id.item_entry_title);
			String value = title.getText().toString();
			long result;
			try {
				result = service.addUser(value);
			} catch (RemoteException e) {
				Log.e("youtube", "Remote problem.", e);
				result = Entry.NO_KEY;
			}
			return result;
		}
		
	}
	
	private IFeedContentHandler handler;

	private ItemType(IFeedContentHandler handler) {
		this.handler = handler;
	}
	
	public IFeedContentHandler getHandler() {
		return handler;
	}
}
