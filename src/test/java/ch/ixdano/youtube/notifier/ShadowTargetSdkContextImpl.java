package ch.ixdano.youtube.notifier;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Android refuses implicit service intents only to apps that target Lollipop or later; Robolectric
 * refuses them to every app. This app targets SDK 10 and binds FeedUpdater by its action, so the
 * host here keeps Android's rule.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowTargetSdkContextImpl extends ShadowContextImpl {

  /**
   * Robolectric's check runs only for a target of Lollipop or later. With this app's SDK 10,
   * binding by action goes through.
   */
  @Override
  protected void validateServiceIntent(Intent service) {
    if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
      super.validateServiceIntent(service);
    }
  }
}
