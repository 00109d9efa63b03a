package ch.ixdano.youtube.notifier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotification;

@RunWith(RobolectricTestRunner.class)
public class PollingTest {
  @Rule
  public final Host host = new Host();

  @Test
  public void aStoredUsersNewUploadIsNotifiedAndCounted() throws Exception {
    Host.serve("channel|cookingclub|Cooking Club", "upload|cookingclub|ck1|Soup|Warm.");
    FeedUpdater service = host.bindFeedUpdater();
    Profiles profiles = Robolectric.buildActivity(Profiles.class).setup().get();
    shadowOf(profiles).clickMenuItem(R.id.menu_add);
    AddItem add = Host.follow(profiles, AddItem.class);
    ((EditText) add.findViewById(R.id.add_item_search_field)).setText("cooking");
    add.findViewById(R.id.add_item_search).performClick();
    ListView results = (ListView) add.findViewById(R.id.add_item_results);
    Host.waitFor(() -> results.getAdapter() != null && results.getCount() == 1);
    Host.tap(results, 0);
    ListView entries = (ListView) profiles.findViewById(R.id.profiles_entries);
    Host.waitFor(() -> entries.getCount() == 1);
    assertEquals("cookingclub", Host.text(Host.row(entries, 0), R.id.feed_entry_name));

    IConfigurationUpdater config = IConfigurationUpdater.Stub.asInterface(service.onBind(new android.content.Intent(IConfigurationUpdater.class.getName())));
    config.setWifiUpdateFrequency(300);
    config.setGsmUpdateFrequency(300);
    FeedInformation feed = new FeedInformation(RuntimeEnvironment.getApplication());
    Host.waitFor(() -> "http://gdata.youtube.com/feeds/api/videos/ck1".equals(feed.getItems()[0].getLastVideo()));
    Host.append("upload|cookingclub|ck2|Bread|Crusty.");
    NotificationManager notifications = (NotificationManager) profiles.getSystemService(Context.NOTIFICATION_SERVICE);
    Host.waitFor(() -> shadowOf(notifications).size() == 1);
    ShadowNotification n = shadowOf(shadowOf(notifications).getAllNotifications().get(0));
    assertEquals("New videos from: cookingclub", n.getContentText());
    Host.waitFor(() -> "1".equals(Host.text(Host.row(entries, 0), R.id.feed_entry_count)));
  }
}
