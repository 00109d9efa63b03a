/*
 * Checks the Profiles start screen with a bound FeedUpdater. It covers the first-usage dialog, the
 * item list with counts under each filter, the filter kept across starts and opening an item's
 * videos. It also covers the options menu and a chosen language kept for the next start. The
 * default locale is restored after each test because the language test changes it.
 */
package ch.ixdano.youtube.notifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {
  @Rule
  public final Host host = new Host();
  /**
   * Captured when the test instance is built, before the test body can change the default locale.
   */
  private final Locale locale = Locale.getDefault();

  @After
  public void restoreLocale() {
    Locale.setDefault(locale);
  }

  private Profiles start() {
    return Robolectric.buildActivity(Profiles.class).setup().get();
  }

  @Test
  public void firstUsageInfoComesOnceUntilOk() throws Exception {
    host.bindFeedUpdater();
    Profiles profiles = start();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(profiles.getString(R.string.profiles_first_usage_info), shadowOf(dialog).getMessage());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Host.waitFor(() -> !dialog.isShowing());

    // A second start adds no shown dialog, so pressing OK is remembered beyond the first activity.
    int shown = ShadowDialog.getShownDialogs().size();
    start();
    assertEquals(shown, ShadowDialog.getShownDialogs().size());
  }

  @Test
  public void listsItemsWithCountsAndKeepsTheChosenFilter() throws Exception {
    FeedInformation feed = new FeedInformation(RuntimeEnvironment.getApplication());
    long user = feed.addUser("cookingclub");
    feed.addUnreadItem(user, "v1");
    feed.addUnreadItem(user, "v2");
    long playlist = feed.addPlaylist("mountainbiker", "PLtrails");
    feed.addFavorit(playlist, "v3");
    host.bindFeedUpdater();
    Profiles profiles = start();
    // Under the first filter the user counts its two unread videos and the playlist's favourite is
    // not counted.
    assertEquals("cookingclub 2, mountainbiker 0", Host.rows(profiles));

    Spinner filter = (Spinner) profiles.findViewById(R.id.profiles_filter);
    // Position 1 keeps only items with unread videos, and position 2 keeps only items with
    // favourites, counted by favourites.
    filter.setSelection(1);
    Host.waitFor(() -> Host.rows(profiles).equals("cookingclub 2"));
    filter.setSelection(2);
    Host.waitFor(() -> Host.rows(profiles).equals("mountainbiker 1"));

    // A new activity starts with the last chosen filter selected and lists by it.
    Profiles again = start();
    assertEquals(profiles.getString(R.string.profiles_filter_favorits),
        ((Spinner) again.findViewById(R.id.profiles_filter)).getSelectedItem());
    Host.waitFor(() -> Host.rows(again).equals("mountainbiker 1"));
  }

  @Test
  public void tappingARowOpensItsVideosWithTheFilter() throws Exception {
    new FeedInformation(RuntimeEnvironment.getApplication()).addUser("cookingclub");
    host.bindFeedUpdater();
    Profiles profiles = start();
    Host.waitFor(() -> Host.rows(profiles).equals("cookingclub 0"));
    Host.tap((ListView) profiles.findViewById(R.id.profiles_entries), 0);
    Intent intent = shadowOf(profiles).getNextStartedActivity();
    assertEquals(ViewChanges.class.getName(), intent.getComponent().getClassName());
    // The filter travels as the enum name string; NONE here because no filter was chosen.
    assertEquals("NONE", intent.getStringExtra(ViewChanges.EXTRA_ITEM_FILTER));
    assertEquals("cookingclub", ((Item) intent.getParcelableExtra(ViewChanges.EXTRA_ITEM)).getName());
  }

  @Test
  public void menuOffersEveryScreenAndLanguage() {
    host.bindFeedUpdater();
    Profiles profiles = start();
    // The PopupMenu only supplies an empty Menu to inflate into; its anchor view does not matter.
    Menu menu = new PopupMenu(profiles, profiles.findViewById(R.id.profiles_filter)).getMenu();
    assertTrue(profiles.onCreateOptionsMenu(menu));
    // Five top-level entries and ten languages, so any change to the menu resource must update
    // these counts.
    assertEquals(5, menu.size());
    assertEquals(10, menu.findItem(R.id.menu_language).getSubMenu().size());
    assertEquals(profiles.getString(R.string.menu_language_de), menu.findItem(R.id.menu_language_de).getTitle());

    shadowOf(profiles).clickMenuItem(R.id.menu_config);
    // follow asserts that the config entry started ChangeConfiguration.
    Host.follow(profiles, ChangeConfiguration.class);
  }

  @Test
  public void chosenLanguageIsAppliedAndKeptForTheNextStart() {
    host.bindFeedUpdater();
    Profiles profiles = start();
    // Choosing German applies it to the resources and finishes the activity, and follow below
    // shows that it starts Profiles again.
    shadowOf(profiles).clickMenuItem(R.id.menu_language_de);
    assertTrue(profiles.isFinishing());
    assertEquals("de", profiles.getResources().getConfiguration().locale.getLanguage());

    // With the default locale set to English, the restarted screen still shows German, so it does
    // not take its language from the default locale.
    Locale.setDefault(Locale.ENGLISH);
    Profiles restarted = Host.follow(profiles, Profiles.class);
    assertEquals("de", restarted.getResources().getConfiguration().locale.getLanguage());
    assertEquals("de", restarted.getLanguage().getLanguage());
    assertEquals("Alle", ((Spinner) restarted.findViewById(R.id.profiles_filter)).getItemAtPosition(0));
  }
}
