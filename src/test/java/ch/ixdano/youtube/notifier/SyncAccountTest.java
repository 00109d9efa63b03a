package ch.ixdano.youtube.notifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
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
public class SyncAccountTest {
  @Rule
  public final Host host = new Host();
  private ActivityController<SyncAccount> controller;
  private ListView results;

  @Before
  public void openSyncAccount() throws Exception {
    Host.serve("channel|cookingclub|Cooking Club", "channel|mountainbiker|Mountain Biker",
        "channel|viewer|Viewer", "subscription|viewer|cookingclub", "subscription|viewer|mountainbiker");
    host.bindFeedUpdater();
    controller = Robolectric.buildActivity(SyncAccount.class).setup();
    results = (ListView) controller.get().findViewById(R.id.sync_account_results);
  }

  private void sync(String account) {
    ((EditText) controller.get().findViewById(R.id.sync_account_user_field)).setText(account);
    results.setAdapter(null);
    controller.get().findViewById(R.id.sync_account_sync).performClick();
    Host.waitFor(() -> results.getAdapter() != null);
  }

  private static String names() {
    StringBuilder names = new StringBuilder();
    for (Item item : new FeedInformation(RuntimeEnvironment.getApplication()).getItems()) {
      names.append(item.getName()).append(' ');
    }
    return names.toString().trim();
  }

  @Test
  public void storesEachSubscriptionOnceAndTogglesItWithATap() {
    sync("viewer");
    assertEquals("cookingclub mountainbiker", names());
    assertEquals(2, results.getCount());
    View row = Host.row(results, 1);
    assertEquals("mountainbiker", Host.text(row, R.id.item_entry_title));
    assertEquals("Mountain Biker", Host.text(row, R.id.item_entry_description));
    assertEquals(View.VISIBLE, row.findViewById(R.id.item_entry_key).getVisibility());

    sync("viewer");
    assertEquals("cookingclub mountainbiker", names());

    Host.tap(results, 0);
    Host.waitFor(() -> names().equals("mountainbiker"));
    assertEquals(View.GONE, Host.row(results, 0).findViewById(R.id.item_entry_key).getVisibility());
    Host.tap(results, 0);
    Host.waitFor(() -> names().equals("mountainbiker cookingclub"));
  }

  @Test
  public void anAccountWithoutSubscriptionsIsTold() {
    sync("cookingclub");
    assertEquals(0, results.getCount());
    assertEquals(controller.get().getString(R.string.sync_account_no_subscriptions_info),
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
  }

  @Test
  public void syncBeforeTheServiceIsBoundStartsNothing() {
    shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(IRemoteFeedUpdater.class.getName());
    controller = Robolectric.buildActivity(SyncAccount.class).setup();
    ((EditText) controller.get().findViewById(R.id.sync_account_user_field)).setText("viewer");
    controller.get().findViewById(R.id.sync_account_sync).performClick();
    assertNull(ShadowDialog.getLatestDialog());
  }

  @Test
  public void typedAccountSurvivesRotation() {
    ((EditText) controller.get().findViewById(R.id.sync_account_user_field)).setText("viewer");
    controller.recreate();
    assertEquals("viewer",
        ((EditText) controller.get().findViewById(R.id.sync_account_user_field)).getText().toString());
  }
}
