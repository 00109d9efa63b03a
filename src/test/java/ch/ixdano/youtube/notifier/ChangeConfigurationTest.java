/*
 * Checks the ChangeConfiguration screen with a bound FeedUpdater. It shows the stored Wi-Fi and
 * GSM polling intervals in minutes, and on save it either stores valid input in milliseconds and
 * finishes, or refuses invalid input or a missing service with an alert. A refused save stores
 * nothing, and the tests read the stored values back through a fresh Configuration.
 */
package ch.ixdano.youtube.notifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChangeConfigurationTest {
  @Rule
  public final Host host = new Host();
  private ChangeConfiguration screen;

  @Before
  public void openConfiguration() {
    host.bindFeedUpdater();
    screen = Robolectric.buildActivity(ChangeConfiguration.class).setup().get();
  }

  private EditText field(int id) {
    return (EditText) screen.findViewById(id);
  }

  /**
   * Both intervals in milliseconds as "wifi gsm"; the defaults read "60000 300000", that is 1 and
   * 5 minutes.
   */
  private static String stored() {
    Configuration configuration = new Configuration(RuntimeEnvironment.getApplication());
    return configuration.getWifiUpdateFrequencyInMillis() + " " + configuration.getGsmUpdateFrequencyInMillis();
  }

  /** Saves, and checks that the screen says why it can't, stays open and stores nothing. */
  private void assertSavingIsRefused(int message) {
    screen.findViewById(R.id.config_save).performClick();
    assertEquals(screen.getString(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    assertFalse(screen.isFinishing());
    // Unchanged defaults prove the refused save wrote neither interval.
    assertEquals("60000 300000", stored());
  }

  @Test
  public void showsTheIntervalsInMinutesAndSavesThemInMilliseconds() {
    assertEquals("1", field(R.id.config_wifi_interval).getText().toString());
    assertEquals("5", field(R.id.config_gsm_interval).getText().toString());
    field(R.id.config_wifi_interval).setText("2");
    field(R.id.config_gsm_interval).setText("15");
    screen.findViewById(R.id.config_save).performClick();
    assertTrue(screen.isFinishing());
    // 2 and 15 minutes times 60000 give 120000 and 900000.
    assertEquals("120000 900000", stored());
  }

  @Test
  public void anInvalidIntervalIsToldAndNothingIsStored() {
    // Each case leaves the other field valid, so the alert names only the bad field; an empty
    // field counts as invalid.
    field(R.id.config_wifi_interval).setText("");
    assertSavingIsRefused(R.string.config_invalid_wifi);

    field(R.id.config_wifi_interval).setText("3");
    field(R.id.config_gsm_interval).setText("x");
    assertSavingIsRefused(R.string.config_invalid_gsm);
  }

  @Test
  public void savingBeforeTheServiceIsBoundIsToldAndStoresNothing() {
    // With the configuration bind action unbindable, the recreated screen has no service to save
    // through, so even valid values are refused.
    shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(IConfigurationUpdater.class.getName());
    screen = Robolectric.buildActivity(ChangeConfiguration.class).setup().get();
    field(R.id.config_wifi_interval).setText("2");
    field(R.id.config_gsm_interval).setText("15");
    assertSavingIsRefused(R.string.config_remote_problems);
  }

  @Test
  public void cancelStoresNothing() {
    field(R.id.config_wifi_interval).setText("9");
    screen.findViewById(R.id.config_cancel).performClick();
    assertTrue(screen.isFinishing());
    assertEquals("60000 300000", stored());
  }
}
