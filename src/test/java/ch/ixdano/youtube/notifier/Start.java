/*
 * Serves the lines of stubs/youtube/sample.txt, binds FeedUpdater, builds the activity named by
 * the launch intent, then prints its filter, list rows and any showing dialog's message.
 */
package ch.ixdano.youtube.notifier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Spinner;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: does the host's part (the YouTube API stand-in on the sample data, FeedUpdater bound),
 * opens the manifest's launcher activity and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
  @Rule
  public final Host host = new Host();

  @Test
  @SuppressWarnings("unchecked")
  public void start() throws Exception {
    // The path is relative, so this must run with the project directory as the working directory.
    Host.serve(Files.readAllLines(Paths.get("stubs/youtube/sample.txt")).toArray(new String[0]));
    host.bindFeedUpdater();
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    // The launcher class is known only as a name, hence the unchecked cast.
    Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
    Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
    // The pause gives background loading started by the activity time to finish before the looper
    // is idled and the screen is read.
    Thread.sleep(1000);
    shadowOf(activity.getMainLooper()).idle();

    // Reading profiles_filter and Host.rows assumes the launcher shows the Profiles layout.
    System.out.println("Filter: " + ((Spinner) activity.findViewById(R.id.profiles_filter)).getSelectedItem());
    String rows = Host.rows(activity);
    System.out.println("Items: " + (rows.isEmpty() ? "none" : rows));
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    if (dialog != null && dialog.isShowing()) {
      System.out.println("Dialog: " + shadowOf(dialog).getMessage());
    }
  }
}
