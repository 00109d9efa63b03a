/*
 * Drives the AddItem search screen against lines served by Host and a bound FeedUpdater. Searching
 * fills the results list, tapping a row stores or removes that item in FeedInformation, and the
 * row's key icon shows whether the item is stored. search and tapAndWait idle the main looper
 * until background work has updated the list. Other tests cover a search before the service binds,
 * an empty or unmatched query, and state kept across recreation.
 */
package ch.ixdano.youtube.notifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddItemTest {
  @Rule
  public final Host host = new Host();
  private AddItem add;
  private ListView results;

  @Before
  public void openAddItem() throws Exception {
    // Two channels and one playlist, whose owner cookingclub later shows up as the stored
    // playlist's name.
    Host.serve("channel|cookingclub|Cooking Club", "channel|mountainbiker|Mountain Biker",
        "playlist|PLsoups|cookingclub|Soups of the world");
    host.bindFeedUpdater();
    add = Robolectric.buildActivity(AddItem.class).setup().get();
    results = (ListView) add.findViewById(R.id.add_item_results);
  }

  private void search(String query) {
    ((EditText) add.findViewById(R.id.add_item_search_field)).setText(query);
    // Clearing the adapter first makes the wait below end only when this search sets a fresh
    // adapter, not on the previous search's one.
    results.setAdapter(null);
    add.findViewById(R.id.add_item_search).performClick();
    Host.waitFor(() -> results.getAdapter() != null);
  }

  private void tapAndWait(int position, int keyVisibility) {
    Host.tap(results, position);
    // The key icon turns VISIBLE once the tapped item is stored and GONE once it is removed; the
    // row is rebuilt from the adapter on each check, so the wait sees current data.
    Host.waitFor(() -> Host.row(results, position).findViewById(R.id.item_entry_key).getVisibility() == keyVisibility);
  }

  /**
   * Flattens stored items into "TYPE name value;" entries in FeedInformation order, so an empty
   * string means nothing is stored.
   */
  private static String stored() {
    StringBuilder items = new StringBuilder();
    for (Item item : new FeedInformation(RuntimeEnvironment.getApplication()).getItems()) {
      items.append(item.getType()).append(' ').append(item.getName()).append(' ').append(item.getValue()).append(';');
    }
    return items.toString();
  }

  @Test
  public void tappingAFoundUserStoresItAndTappingAgainRemovesIt() throws Exception {
    search("MOUNTAIN");
    assertEquals(1, results.getCount());
    View row = Host.row(results, 0);
    assertEquals("mountainbiker", Host.text(row, R.id.item_entry_title));
    assertEquals("Mountain Biker", Host.text(row, R.id.item_entry_description));
    assertEquals(View.GONE, row.findViewById(R.id.item_entry_key).getVisibility());

    tapAndWait(0, View.VISIBLE);
    // A user is stored with its id as both name and value.
    assertEquals("USER mountainbiker mountainbiker;", stored());
    search("mountain");
    tapAndWait(0, View.GONE);
    assertEquals("", stored());
  }

  @Test
  public void aStoredPlaylistShowsAsStoredAndTappingItRemovesIt() throws Exception {
    add.findViewById(R.id.add_item_search_type_playlist).performClick();
    search("soups");
    assertEquals("Soups of the world", Host.text(Host.row(results, 0), R.id.item_entry_description));
    tapAndWait(0, View.VISIBLE);
    assertEquals("PLAYLIST cookingclub PLsoups;", stored());

    search("soups");
    assertEquals(View.VISIBLE, Host.row(results, 0).findViewById(R.id.item_entry_key).getVisibility());
    tapAndWait(0, View.GONE);
    assertEquals("", stored());

    // The type switch comes after the playlist results are shown, and the tap still stores the
    // playlist, so a tap acts on the shown row rather than on the selected search type.
    search("soups");
    add.findViewById(R.id.add_item_search_type_user).performClick();
    tapAndWait(0, View.VISIBLE);
    assertEquals("PLAYLIST cookingclub PLsoups;", stored());
  }

  @Test
  public void aSearchBeforeTheServiceIsBoundStartsNothing() {
    // With the bind action unbindable, the fresh activity has no service, so clicking search must
    // open no dialog at all.
    shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(IRemoteFeedUpdater.class.getName());
    add = Robolectric.buildActivity(AddItem.class).setup().get();
    ((EditText) add.findViewById(R.id.add_item_search_field)).setText("cooking");
    add.findViewById(R.id.add_item_search).performClick();
    assertNull(ShadowDialog.getLatestDialog());
  }

  @Test
  public void anEmptyQuerySearchesNothingAndNoMatchIsTold() {
    add.findViewById(R.id.add_item_search).performClick();
    // An already true condition just idles the main looper once, flushing anything the empty-query
    // click posted.
    Host.waitFor(() -> true);
    assertNull(results.getAdapter());
    assertNull(ShadowAlertDialog.getLatestAlertDialog());

    search("nothing like this");
    assertEquals(0, results.getCount());
    assertEquals(add.getString(R.string.add_item_no_search_results_info),
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
  }

  @Test
  public void typedQuerySurvivesRotation() {
    ActivityController<AddItem> controller = Robolectric.buildActivity(AddItem.class).setup();
    ((EditText) controller.get().findViewById(R.id.add_item_search_field)).setText("cooking");
    controller.recreate();
    assertEquals("cooking",
        ((EditText) controller.get().findViewById(R.id.add_item_search_field)).getText().toString());

    // The box is added without an id, which Android's default view-state saving skips, yet its
    // tick must come back after restore.
    CheckBox box = new CheckBox(controller.get());
    ((ViewGroup) controller.get().findViewById(R.id.add_item_content)).addView(box);
    box.setChecked(true);
    Bundle state = new Bundle();
    controller.saveInstanceState(state);
    box.setChecked(false);
    controller.restoreInstanceState(state);
    assertTrue(box.isChecked());
  }
}
