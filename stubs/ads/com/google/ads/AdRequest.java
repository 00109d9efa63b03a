/*
 * Stand-in for the ad SDK's request (no ad network exists here): only the error codes that a
 * listener is told.
 */
package com.google.ads;

public class AdRequest {
  public enum ErrorCode {
    NO_FILL
  }
}
