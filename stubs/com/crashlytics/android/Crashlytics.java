package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Fabric Crashlytics (com.crashlytics.sdk.android:crashlytics, not served: Fabric is
 * shut down). Only the called member: log() writes the message to the device log.
 */
public final class Crashlytics {
  private Crashlytics() {}

  public static void log(String msg) {
    Log.i("Crashlytics", msg);
  }
}
