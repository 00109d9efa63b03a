/*
 * Stand-in for the ad SDK's listener (no ad network exists here): the five callbacks that
 * IxdanoAdView implements.
 */
package com.google.ads;

public interface AdListener {
  void onReceiveAd(Ad ad);

  void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

  void onPresentScreen(Ad ad);

  void onDismissScreen(Ad ad);

  void onLeaveApplication(Ad ad);
}
