package ch.ixdano.youtube.notifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import ch.ixdano.common.ImageViewBinder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ViewChangesTest {
  private static final String VIDEOS = "http://gdata.youtube.com/feeds/api/videos/";
  private static final String LONG = "Flour, water, salt and yeast make a loaf that needs no machine at all, "
      + "only some patience, a warm corner of the kitchen and an oven that is hot enough to bake it well.";
  @Rule
  public final Host host = new Host();
  private FeedInformation feed;
  private ActivityController<ViewChanges> controller;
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
    controller = Robolectric.buildActivity(ViewChanges.class, intent).setup();
    screen = controller.get();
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
    controller.destroy();
    assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
  }

  @Test
  public void aRecycledThumbnailKeepsTheImageOfItsNewRow() throws Exception {
    ImageViewBinder binder = new ImageViewBinder(new Handler(Looper.getMainLooper()));
    MatrixCursor thumbnails = new MatrixCursor(new String[] {"thumbnail"});
    thumbnails.addRow(new Object[] {"http://i.ytimg.com/vi/ck1/default.jpg"});
    thumbnails.addRow(new Object[] {"http://i.ytimg.com/vi/ck2/default.jpg"});
    ImageView shown = new ImageView(screen);
    ImageView recycled = new ImageView(screen);
    thumbnails.moveToPosition(1);
    binder.setViewValue(shown, thumbnails, 0);
    Host.waitFor(() -> shown.getDrawable() != null);
    thumbnails.moveToPosition(0);
    binder.setViewValue(recycled, thumbnails, 0);
    thumbnails.moveToPosition(1);
    binder.setViewValue(recycled, thumbnails, 0);
    for (Thread download : Thread.getAllStackTraces().keySet()) {
      if (download.getClass().getSimpleName().equals("LoadDrawableThread")) {
        download.join();
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
    assertSame(shown.getDrawable(), recycled.getDrawable());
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
