package ch.ixdano.youtube.notifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewChangesTest {
  private static final String VIDEOS = "http://gdata.youtube.com/feeds/api/videos/";
  private static final String LONG = "Flour, water, salt and yeast make a loaf that needs no machine at all, "
      + "only some patience, a warm corner of the kitchen and an oven that is hot enough to bake it well.";
  @Rule
  public final Host host = new Host();
  private FeedInformation feed;
  private ViewChanges screen;
  private ListView videos;

  @Before
  public void openTheVideosOfAUser() throws Exception {
    Host.serve("channel|cookingclub|Cooking Club", "upload|cookingclub|ck1|Bread|" + LONG,
        "upload|cookingclub|ck2|Soup|A <b>warm</b> soup.");
    feed = new FeedInformation(RuntimeEnvironment.getApplication());
    long user = feed.addUser("cookingclub");
    feed.addUnreadItem(user, VIDEOS + "ck2");
    host.bindFeedUpdater();
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewChanges.class)
        .putExtra(ViewChanges.EXTRA_ITEM, feed.getItems()[0]).putExtra(ViewChanges.EXTRA_ITEM_FILTER, "NONE");
    screen = Robolectric.buildActivity(ViewChanges.class, intent).setup().get();
    videos = (ListView) screen.findViewById(R.id.view_changes_changes);
    Host.waitFor(() -> videos.getCount() == 2);
  }

  private static int marker(View row) {
    return ((ColorDrawable) row.findViewById(R.id.video_entry_new).getBackground()).getColor();
  }

  @Test
  public void listsTheVideosAndMarksTheItemWatched() {
    View newest = Host.row(videos, 0);
    assertEquals("Soup", Host.text(newest, R.id.video_entry_title));
    assertEquals("A warm soup.", Host.text(newest, R.id.video_entry_content));
    assertEquals("cookingclub", Host.text(newest, R.id.video_entry_stream));
    assertEquals(Color.rgb(186, 16, 16), marker(newest));
    View older = Host.row(videos, 1);
    assertEquals(Color.BLACK, marker(older));
    String content = Host.text(older, R.id.video_entry_content);
    assertTrue(content, content.endsWith(" ...") && content.length() <= 150 && LONG.startsWith(content.substring(0, 140)));
    ImageView thumbnail = (ImageView) older.findViewById(R.id.video_entry_thumbnail);
    Host.waitFor(() -> thumbnail.getDrawable() != null);

    assertEquals(0, feed.getItems()[0].getUnreadItems().length);
  }

  @Test
  public void tappingAVideoOpensItsPlayer() {
    Host.tap(videos, 1);
    Intent player = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, player.getAction());
    assertEquals("http://www.youtube.com/watch?v=ck1", player.getDataString());
  }

  @Test
  public void theStarStoresAndRemovesAFavourite() {
    Host.row(videos, 1).findViewById(R.id.video_entry_favorit).performClick();
    assertEquals(VIDEOS + "ck1", feed.getItems()[0].getFavoritItems()[0]);
    assertEquals(1, ItemFilter.FAVORITES.filter(feed.getItems()).length);
    assertEquals(R.drawable.favorit_video,
        shadowOf(((ImageView) Host.row(videos, 1).findViewById(R.id.video_entry_favorit)).getDrawable()).getCreatedFromResId());

    Host.row(videos, 1).findViewById(R.id.video_entry_favorit).performClick();
    assertEquals(0, ItemFilter.FAVORITES.filter(feed.getItems()).length);
  }
}
