/*
 * Exercises FeedInformation's storage directly, without any service: adding users and playlists
 * with unread and favourite videos, and how the ItemFilter values select and count them.
 */
package ch.ixdano.youtube.notifier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedInformationTest {

  @Test
  public void storesItemsWithUnreadAndFavouriteVideosForTheFilters() {
    FeedInformation feed = new FeedInformation(RuntimeEnvironment.getApplication());
    long user = feed.addUser("cookingclub");
    long playlist = feed.addPlaylist("Soups of the world", "PLsoups");
    feed.addUnreadItem(user, "v1");
    feed.addUnreadItem(user, "v2");
    feed.addFavorit(playlist, "v3");

    // Items come back in insertion order, and a playlist's value is its id, not its title.
    Item[] items = feed.getItems();
    assertEquals(2, items.length);
    assertEquals("USER", items[0].getType());
    assertEquals("cookingclub", items[0].getValue());
    assertEquals("PLsoups", items[1].getValue());
    assertArrayEquals(new Item[] {items[0]}, ItemFilter.UPDATED.filter(items));
    assertArrayEquals(new Item[] {items[1]}, ItemFilter.FAVORITES.filter(items));
    // NONE counts the user's two unread videos.
    assertEquals(2, ItemFilter.NONE.getFeedCount(items[0]));
    assertArrayEquals(new String[] {"v3"}, ItemFilter.FAVORITES.getVideoUrls(items[1]));

    feed.clearUnwatchedVideos(user);
    feed.removeFavorit(playlist, "v3");
    assertEquals(0, ItemFilter.UPDATED.filter(feed.getItems()).length);
    assertEquals(0, ItemFilter.FAVORITES.filter(feed.getItems()).length);

    feed.addUnreadItem(playlist, "v4");
    feed.addFavorit(playlist, "v5");
    // Removing an item also drops its unread and favourite videos. The next added user reuses the
    // removed playlist's id, so any leftovers would show up under it, and the filters prove there
    // are none.
    feed.removeItem(playlist);
    assertEquals(playlist, feed.addUser("mountainbiker"));
    assertEquals(0, ItemFilter.UPDATED.filter(feed.getItems()).length);
    assertEquals(0, ItemFilter.FAVORITES.filter(feed.getItems()).length);
  }
}
