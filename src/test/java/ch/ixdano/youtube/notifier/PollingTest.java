/*
 * Runs the whole polling path. An item is added through Profiles and AddItem, and both intervals
 * are set through the configuration binder. Uploads appended to the served data must then raise
 * one notification, update Profiles' counts and set each item's last video. Items written straight
 * to storage are polled too, and destroying FeedUpdater stops polling.
 */
package ch.ixdano.youtube.notifier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PollingTest {
  /**
   * Prefix of the stored last-video value; the video id from the served data follows it.
   */
  private static final String VIDEOS = "http://gdata.youtube.com/feeds/api/videos/";
  @Rule
  public final Host host = new Host();

  @Test
  public void newUploadsOfStoredItemsAreNotifiedAndCounted() throws Exception {
    Host.serve("channel|cookingclub|Cooking Club", "upload|cookingclub|ck1|Soup|Warm.",
        "playlist|PLsoups|cookingclub|Soups of the world", "listed|PLsoups|ck1");
    FeedUpdater service = host.bindFeedUpdater();
    Profiles profiles = Robolectric.buildActivity(Profiles.class).setup().get();
    shadowOf(profiles).clickMenuItem(R.id.menu_add);
    AddItem add = Host.follow(profiles, AddItem.class);
    ((EditText) add.findViewById(R.id.add_item_search_field)).setText("cooking");
    add.findViewById(R.id.add_item_search).performClick();
    ListView results = (ListView) add.findViewById(R.id.add_item_results);
    Host.waitFor(() -> results.getAdapter() != null);
    Host.tap(results, 0);
    Host.waitFor(() -> Host.rows(profiles).equals("cookingclub 0"));
    FeedInformation feed = new FeedInformation(RuntimeEnvironment.getApplication());
    // Written straight to storage after the first item, so items index as cookingclub 0, gone 1,
    // Soups 2 below.
    feed.addUser("gone");
    feed.addPlaylist("Soups", "PLsoups");

    IConfigurationUpdater configuration = IConfigurationUpdater.Stub.asInterface(
        service.onBind(new Intent(IConfigurationUpdater.class.getName())));
    configuration.setWifiUpdateFrequency(300);
    configuration.setGsmUpdateFrequency(300);
    // The first polls record the already uploaded ck1 for the user and the playlist without
    // notifying, while gone, which has no data, keeps an empty last video.
    Host.waitFor(() -> (VIDEOS + "ck1").equals(feed.getItems()[2].getLastVideo())
        && (VIDEOS + "ck1").equals(feed.getItems()[0].getLastVideo()));
    ShadowNotificationManager notifications = shadowOf(
        (NotificationManager) profiles.getSystemService(Context.NOTIFICATION_SERVICE));
    assertEquals(0, notifications.size());
    assertEquals("", feed.getItems()[1].getLastVideo());

    Host.append("upload|cookingclub|ck2|Bread|Crusty.", "upload|cookingclub|ck3|Pie|Sweet.", "listed|PLsoups|ck3");
    Host.waitFor(() -> notifications.size() == 1);
    // Two new user uploads and one newly listed video give a single notification naming both
    // items, and counts of 2 and 1.
    assertEquals(profiles.getString(R.string.notification_user_list) + " cookingclub, Soups",
        shadowOf(notifications.getAllNotifications().get(0)).getContentText());
    Host.waitFor(() -> Host.rows(profiles).equals("cookingclub 2, gone 0, Soups 1"));
    assertEquals(VIDEOS + "ck3", feed.getItems()[0].getLastVideo());

    host.destroyFeedUpdater();
    Thread.sleep(1000); // a poll that had already begun ends
    Host.append("upload|cookingclub|ck4|Cake|Sweet.");
    Thread.sleep(1000);
    // ck4 was appended after destroy and a pause, so a last video still at ck3 shows that no poll
    // ran after destroy.
    assertEquals(VIDEOS + "ck3", feed.getItems()[0].getLastVideo());
  }
}
