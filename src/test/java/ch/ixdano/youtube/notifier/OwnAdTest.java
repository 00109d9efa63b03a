/*
 * Checks the ad area of AddItem: its first child stays hidden and its second lists other apps that
 * are not installed. Tapping one opens a market search for its package, or does nothing when no
 * market activity exists. Installed packages are registered with Robolectric's package manager
 * before the activity starts.
 */
package ch.ixdano.youtube.notifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OwnAdTest {
  @Rule
  public final Host host = new Host();

  /**
   * Bare PackageInfo entries are enough for the package manager to report these packages as
   * installed.
   */
  private static void install(String... packageNames) {
    for (String packageName : packageNames) {
      PackageInfo info = new PackageInfo();
      info.packageName = packageName;
      shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
  }

  /**
   * These visibility checks run in every test, so each test also asserts that the first child
   * stays hidden and the second shown.
   */
  private LinearLayout openOwnAd(AddItem add) {
    LinearLayout ad = (LinearLayout) add.findViewById(R.id.ad);
    assertEquals(View.GONE, ad.getChildAt(0).getVisibility());
    assertEquals(View.VISIBLE, ad.getChildAt(1).getVisibility());
    return (LinearLayout) ad.getChildAt(1);
  }

  @Test
  public void withoutAnAdAnotherAppThatIsNotInstalledIsShownAndOpensTheMarket() {
    host.bindFeedUpdater();
    install("ch.ixdano.dish.picker", "ch.ixdano.reminder");
    AddItem add = Robolectric.buildActivity(AddItem.class).setup().get();
    LinearLayout own = openOwnAd(add);
    // With the other two packages installed, the only one left, the shopping card, is the one
    // shown.
    assertEquals("Shopping Card", ((TextView) own.getChildAt(1)).getText());
    own.performClick();
    Intent market = shadowOf(add).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, market.getAction());
    assertEquals("market://search?q=pname:ch.ixdano.shopping.card", market.getDataString());
  }

  @Test
  public void withoutAMarketTheAdDoesNothing() {
    host.bindFeedUpdater();
    // With activity checking on, no activity resolves the market intent, so the tap must start
    // nothing and must not throw.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    AddItem add = Robolectric.buildActivity(AddItem.class).setup().get();
    openOwnAd(add).performClick();
    assertNull(shadowOf(add).getNextStartedActivity());
  }

  @Test
  public void neitherThisAppNorAnInstalledOneIsShown() {
    host.bindFeedUpdater();
    install("ch.ixdano.dish.picker", "ch.ixdano.reminder", "ch.ixdano.shopping.card");
    AddItem add = Robolectric.buildActivity(AddItem.class).setup().get();
    assertEquals(0, openOwnAd(add).getChildCount());
  }
}
