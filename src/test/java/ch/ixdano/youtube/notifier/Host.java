package ch.ixdano.youtube.notifier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import gdata.GDataServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Does the host's part that Robolectric leaves out: the YouTube API stand-in on its data file, and
 * FeedUpdater bound for the two intents the activities bind with, destroyed again after the test.
 */
public class Host extends ExternalResource {
  /**
   * Static, so one server serves all tests in the JVM; serve only rewrites its data file.
   */
  private static Path data;
  private static HttpServer server;
  private ServiceController<FeedUpdater> service;

  @Override
  protected void after() {
    // Null when the test never bound the service or destroyed it already.
    if (service != null) {
      service.destroy();
    }
  }

  /** Gives the stand-in these data lines, starting it on first use. */
  static void serve(String... lines) throws IOException {
    if (server == null) {
      data = Files.createTempFile("gdata", ".txt");
      server = GDataServer.start(data);
    }
    // Replaces the whole file, so each test starts from its own lines only.
    Files.write(data, Arrays.asList(lines));
  }

  /** Adds data lines while the app runs, for example a new upload, all seen at once. */
  static void append(String... lines) throws IOException {
    // Requires serve to have run first, or data is null.
    List<String> all = new ArrayList<String>(Files.readAllLines(data));
    all.addAll(Arrays.asList(lines));
    // The lines go to a new file in the same directory and are moved over in one atomic step. The
    // server thus never reads a half-written file, and ATOMIC_MOVE needs the same file system.
    Path next = Files.write(Files.createTempFile(data.getParent(), "gdata", ".txt"), all);
    Files.move(next, data, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
  }

  /** Creates FeedUpdater, which polls at once, and routes both bind intents to its binders. */
  FeedUpdater bindFeedUpdater() {
    // create() runs only onCreate; binding is wired through the shadow below.
    service = Robolectric.buildService(FeedUpdater.class).create();
    Application application = RuntimeEnvironment.getApplication();
    for (String action : new String[] {IRemoteFeedUpdater.class.getName(), IConfigurationUpdater.class.getName()}) {
      Intent intent = new Intent(action);
      // Each action maps to the binder onBind returns for that very intent, so each activity gets
      // the interface it asked for.
      shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
          new ComponentName(application, FeedUpdater.class), service.get().onBind(intent));
    }
    return service.get();
  }

  /** Destroys FeedUpdater, as Android does once its last client has unbound. */
  void destroyFeedUpdater() {
    service.destroy();
    // Cleared so after() does not destroy the service a second time.
    service = null;
  }

  /** Opens the activity that the given one started last, as Android would. */
  static <T extends Activity> T follow(Activity from, Class<T> type) {
    // The started intent is taken off the queue, so a second follow needs a second start.
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(type.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  /** The list's row at a position, bound by its adapter as the list would show it. */
  static View row(ListView list, int position) {
    // A fresh row from the adapter (no view to reuse), not the view on screen.
    return list.getAdapter().getView(position, null, list);
  }

  /** Taps the list's row at a position. */
  static void tap(ListView list, int position) {
    // Passes the adapter's id for the position, as a real tap would.
    list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
  }

  /** What Profiles' list shows: each row's name and count. */
  static String rows(Activity profiles) {
    ListView entries = (ListView) profiles.findViewById(R.id.profiles_entries);
    String[] rows = new String[entries.getCount()];
    for (int i = 0; i < rows.length; i++) {
      View row = row(entries, i);
      rows[i] = text(row, R.id.feed_entry_name) + " " + text(row, R.id.feed_entry_count);
    }
    // Rows are "name count" joined by ", ", for example "cookingclub 2, Soups 1"; the result is
    // empty for an empty list.
    return String.join(", ", rows);
  }

  /** The text of a view in a row. */
  static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  /** Runs the main looper while background threads work, until the condition holds. */
  static void waitFor(BooleanSupplier condition) {
    // Ten seconds at most, checked after each idle. A condition that already holds returns at
    // once; otherwise it polls every 20 ms.
    long end = System.currentTimeMillis() + 10000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) {
        return;
      }
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting");
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }
}
