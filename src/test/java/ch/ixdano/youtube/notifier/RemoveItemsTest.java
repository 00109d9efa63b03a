/*
 * Checks the RemoveItems screen over three stored items. It shows one checkbox per item in
 * usersChecked, and the remove button deletes only the ticked items and finishes. Cancel deletes
 * nothing, and ticks survive recreation. Setup waits until the checkboxes exist, because they
 * appear only after the activity has started.
 */
package ch.ixdano.youtube.notifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RemoveItemsTest {
  @Rule
  public final Host host = new Host();
  private FeedInformation feed;
  private ActivityController<RemoveItems> controller;

  @Before
  public void openRemoveItems() {
    feed = new FeedInformation(RuntimeEnvironment.getApplication());
    feed.addUser("cookingclub");
    feed.addUser("mountainbiker");
    // The playlist shares its name with the first user; checkbox indices follow stored order:
    // user, user, playlist.
    feed.addPlaylist("cookingclub", "PLsoups");
    host.bindFeedUpdater();
    controller = Robolectric.buildActivity(RemoveItems.class).setup();
    Host.waitFor(() -> controller.get().usersChecked.length == 3);
  }

  private int stored() {
    return feed.getItems().length;
  }

  @Test
  public void listsEveryItemAndRemovesOnlyTheTickedOnes() {
    LinearLayout users = (LinearLayout) controller.get().findViewById(R.id.remove_users_users);
    // Each row's second child holds the item name.
    assertEquals("mountainbiker", ((TextView) ((LinearLayout) users.getChildAt(1)).getChildAt(1)).getText());
    controller.get().usersChecked[0].setChecked(true);
    controller.get().usersChecked[2].setChecked(true);
    controller.get().findViewById(R.id.remove_users_remove).performClick();
    Host.waitFor(() -> controller.get().isFinishing());
    assertEquals(1, stored());
    assertEquals("mountainbiker", feed.getItems()[0].getName());
  }

  @Test
  public void cancelRemovesNothing() {
    controller.get().usersChecked[0].setChecked(true);
    controller.get().findViewById(R.id.remove_users_cancel).performClick();
    assertTrue(controller.get().isFinishing());
    assertEquals(3, stored());
  }

  @Test
  public void ticksSurviveRotation() {
    controller.get().usersChecked[1].setChecked(true);
    controller.recreate();
    // The recreated activity builds its checkboxes again, so they are awaited once more, and only
    // the second comes back ticked.
    Host.waitFor(() -> controller.get().usersChecked.length == 3);
    assertFalse(controller.get().usersChecked[0].isChecked());
    assertTrue(controller.get().usersChecked[1].isChecked());
  }
}
