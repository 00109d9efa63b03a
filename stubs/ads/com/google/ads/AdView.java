/*
 * Stand-in for the ad SDK's banner view. No ad network exists here, so it never shows an ad: once
 * it is attached to a window it tells its listener that no ad came, and IxdanoAdView shows its
 * own fallback.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View implements Ad {
  private AdListener listener;

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (listener != null) {
      listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
    }
  }
}
