/*
 * Runs as a background Android service that checks every stored feed item on a timer, posts a
 * notification naming the items that changed, and offers two binder interfaces: one for reading
 * and changing the items, one for the update intervals. onCreate connects the feed store to
 * RemoteFeedUpdaterStub and the settings to RemoteConfigurationStub, then starts the timer. The
 * Wi-Fi receiver and the interval setters both restart the timer through startUpdater, which picks
 * the Wi-Fi or GSM interval from the current Wi-Fi state. Each timer run lets each item's type
 * handler check it, and tells registered clients to refresh when anything changed.
 */
package ch.ixdano.youtube.notifier;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class FeedUpdater extends Service {

	/**
	 * Replaced rather than rescheduled on every restart, because a cancelled Timer accepts no new
	 * tasks. It is non-null from the end of onCreate until the service is destroyed.
	 */
	private Timer timer;
	/**
	 * The notification ID is fixed, so each new update notification replaces the previous one
	 * instead of stacking.
	 */
	private static final int YOUTUBE_NOTIFIER_ID = 35468;
	private RemoteFeedUpdaterStub feedBinder;
	private RemoteConfigurationStub configBinder;
	private BroadcastReceiver receiver;
	private WifiManager wifiManager;

	@Override
	public void onCreate() {
		FeedInformation feed = new FeedInformation(this);

		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		feedBinder = new RemoteFeedUpdaterStub(feed);
		feedBinder.notifyChange();

		configBinder = new RemoteConfigurationStub(new Configuration(this));

		// Needs wifiManager and configBinder to be assigned already, because the interval is read
		// through both of them.
		startUpdater();

		IntentFilter filter = new IntentFilter(
				WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// A change in the Wi-Fi supplicant connection can switch between the Wi-Fi and GSM
				// intervals, so the timer is rebuilt with the interval that now applies.
				startUpdater();
			}
		};
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		timer.cancel();
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Synchronized because it is called from the main thread (onCreate and the receiver) and from
	 * binder threads (the interval setters). The first call runs the task at once. Later calls
	 * cancel the old timer and delay the first run by one period: for example, a 15-minute
	 * interval set at 10:00 runs at 10:15, 10:30 and so on. The interval must be above zero, or
	 * scheduleAtFixedRate throws IllegalArgumentException.
	 */
	private synchronized void startUpdater() {
		long nextRun = (new Date()).getTime();

		if (timer == null) {
			timer = new Timer();
		} else {
			timer.cancel();
			timer = new Timer();
			nextRun += getUpdateFrequency();
		}

		timer.scheduleAtFixedRate(new YoutubeUpdateTask(this), new Date(
				nextRun), getUpdateFrequency());
	}

	private long getUpdateFrequency() {
		long frequency;

		try {
			if (wifiManager.isWifiEnabled()) {
				frequency = configBinder.getWifiUpdateFrequency();
			} else {
				frequency = configBinder.getGsmUpdateFrequency();
			}

		} catch (RemoteException e) {
			Log.e("youtube", "Remote problems.", e);
			// Falls back to 300,000 ms, which is five minutes, when the settings can't be read.
			frequency = 5 * 60 * 1000;
		}
		return frequency;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// A client picks the interface by putting its fully qualified interface name in the bind
		// intent's action. Any other action gets null, so no binder is handed out.
		if (IRemoteFeedUpdater.class.getName().equals(intent.getAction())) {
			return feedBinder;
		} else if (IConfigurationUpdater.class.getName().equals(
				intent.getAction())) {
			return configBinder;
		} else {
			return null;
		}
	}

	private class YoutubeUpdateTask extends TimerTask {

		private Context context;
		private NotificationManager notificationManager;

		public YoutubeUpdateTask(Context context) {
			this.context = context;
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		public void run() {
			List<String> updatedItems = new ArrayList<String>();
			// Stays empty if reading fails, so that run checks nothing.
			Item[] items = new Item[] {};

			try {
				items = feedBinder.getItems();
			} catch (RemoteException e) {
				Log.e("youtube", "Remote problems.", e);
			}

			for (Item item : items) {
				// The stored type string must name an ItemType constant, because valueOf throws
				// for any other value.
				ItemType type = ItemType.valueOf(item.getType());

				// When the type's handler returns true, the item counts as changed and its name
				// goes into the notification.
				if (type.getHandler().processUpdates(item, feedBinder)) {
					updatedItems.add(item.getName());
				}
			}

			if (!updatedItems.isEmpty()) {
				Notification notification = new Notification(R.drawable.youtube,
						getString(R.string.app_name), System
								.currentTimeMillis());
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.flags |= Notification.FLAG_AUTO_CANCEL;

				// Tapping the notification opens the Profiles activity, and FLAG_AUTO_CANCEL above
				// then removes the notification.
				Intent notificationIntent = new Intent(context, Profiles.class);
				PendingIntent contentIntent = PendingIntent.getActivity(context,
						0, notificationIntent, 0);

				notification.setLatestEventInfo(context, context
						.getString(R.string.notification_title),
						getUserUpdateMessage(updatedItems), contentIntent);

				notificationManager.notify(YOUTUBE_NOTIFIER_ID, notification);

				feedBinder.notifyChange();
			}

		}

		/**
		 * Builds the prefix string, a space, then the names joined by ", ". For example, names a
		 * and b give "<prefix> a, b".
		 */
		private CharSequence getUserUpdateMessage(List<String> updatedItems) {
			StringBuilder updates = new StringBuilder();
			updates.append(getString(R.string.notification_user_list));
			updates.append(" ");

			for (int i = 0; i < updatedItems.size(); i++) {
				if (i != 0) {
					updates.append(", ");
				}
				updates.append(updatedItems.get(i));
			}

			return updates.toString();
		}
	}

	/**
	 * Forwards every call to FeedInformation. After each change except updateLastItem, it tells
	 * all registered clients to refresh. The timer task also calls it directly inside the service.
	 */
	private static class RemoteFeedUpdaterStub extends IRemoteFeedUpdater.Stub {

		private FeedInformation feed;
		private List<IRemoteFeedUpdaterCallback> callbacks;

		public RemoteFeedUpdaterStub(FeedInformation feed) {
			this.feed = feed;
			// Copied on write: binder threads register while the timer thread notifies.
			this.callbacks = new CopyOnWriteArrayList<IRemoteFeedUpdaterCallback>();
		}

		public void notifyChange() {
			// A client whose call fails is logged and stays registered, and the loop goes on to
			// the others. For a client in another process, each call waits until that client
			// returns, so a slow client delays the ones after it.
			for (IRemoteFeedUpdaterCallback callback : callbacks) {
				try {
					callback.contentChanged();
				} catch (RemoteException e) {
					Log.e("youtube", "Remote call exception", e);
				}
			}
		}

		public void registerCallback(IRemoteFeedUpdaterCallback callback) {
			if (callback != null) {
				// Null is ignored. The same callback can be added twice and is then told twice per
				// change. The immediate contentChanged lets a new client load the current state at
				// once.
				callbacks.add(callback);
				try {
					callback.contentChanged();
				} catch (RemoteException e) {
					Log.e("youtube", "Remote call exception", e);
				}
			}
		}

		public void unregisterCallback(IRemoteFeedUpdaterCallback callback) {
			if (callback != null) {
				callbacks.remove(callback);
			}
		}

		public Item[] getItems() throws RemoteException {
			return feed.getItems();
		}

		public long addUser(String name) throws RemoteException {
			long id = feed.addUser(name);
			notifyChange();
			return id;
		}

		public long getKeyForItem(String itemValue) throws RemoteException {
			return feed.getKeyForItem(itemValue);
		}

		public void removeItem(long key) throws RemoteException {
			feed.removeItem(key);
			notifyChange();
		}

		public long addPlaylist(String name, String playlistId)
				throws RemoteException {
			long id = feed.addPlaylist(name, playlistId);
			notifyChange();
			return id;
		}

		public void addUnreadItem(long itemKey, String videoUrl)
				throws RemoteException {
			feed.addUnreadItem(itemKey, videoUrl);
			notifyChange();
		}

		public void updateLastItem(long itemKey, String videoUrl)
				throws RemoteException {
			feed.setLastItem(itemKey, videoUrl);
		}

		public void setVideoWatched(long itemKey) throws RemoteException {
			feed.clearUnwatchedVideos(itemKey);
			notifyChange();
		}

		public void addFavorit(long itemKey, String videoUrl)
				throws RemoteException {
			feed.addFavorit(itemKey, videoUrl);
			notifyChange();
		}

		public void removeFavorit(long itemKey, String videoUrl)
				throws RemoteException {
			feed.removeFavorit(itemKey, videoUrl);
			notifyChange();
		}
	}

	/**
	 * Not static, so that its setters can restart the outer service's timer with the new interval.
	 */
	private class RemoteConfigurationStub extends IConfigurationUpdater.Stub {

		private Configuration configuration;

		public RemoteConfigurationStub(Configuration configuration) {
			this.configuration = configuration;
		}

		public long getGsmUpdateFrequency() throws RemoteException {
			return configuration.getGsmUpdateFrequencyInMillis();
		}

		public void setGsmUpdateFrequency(long millis) throws RemoteException {
			configuration.setGsmUpdateFrequencyInMillis(millis);
			// Restarting applies the new interval at once, and the next run comes one new interval
			// from now.
			startUpdater();
		}

		public long getWifiUpdateFrequency() throws RemoteException {
			return configuration.getWifiUpdateFrequencyInMillis();
		}

		public void setWifiUpdateFrequency(long millis) throws RemoteException {
			configuration.setWifiUpdateFrequencyInMillis(millis);
			startUpdater();
		}
	}

}
