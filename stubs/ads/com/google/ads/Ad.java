/*
 * Stand-in for the ad SDK's Ad type (no ad network exists here): only what IxdanoAdView uses.
 */
package com.google.ads;

public interface Ad {
}
