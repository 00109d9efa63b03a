package ch.ixdano.youtube.notifier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import gdata.GDataServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the host's part that Robolectric leaves out: the YouTube API stand-in on its data file, and
 * FeedUpdater bound for the two intents the activities bind with.
 */
final class Host {
  private static Path data;
  private static HttpServer server;

  private Host() {
  }

  /** Gives the stand-in these data lines, starting it on first use. */
  static void serve(String... lines) throws IOException {
    if (server == null) {
      data = Files.createTempFile("gdata", ".txt");
      Files.write(data, Arrays.asList(lines));
      server = GDataServer.start(data);
    }
    Files.write(data, Arrays.asList(lines));
  }

  /** Adds data lines while the app runs, for example a new upload. */
  static void append(String... lines) throws IOException {
    Files.write(data, Arrays.asList(lines), StandardOpenOption.APPEND);
  }

  /** Creates FeedUpdater, which polls at once, and routes both bind intents to its binders. */
  static FeedUpdater bindFeedUpdater() {
    FeedUpdater service = Robolectric.buildService(FeedUpdater.class).create().get();
    Application application = RuntimeEnvironment.getApplication();
    for (String action : new String[] {IRemoteFeedUpdater.class.getName(), IConfigurationUpdater.class.getName()}) {
      Intent intent = new Intent(action);
      shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
          new ComponentName(application, FeedUpdater.class), service.onBind(intent));
    }
    return service;
  }

  /** Runs the main looper while background threads work, until the condition holds. */
  static void waitFor(BooleanSupplier condition) {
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
