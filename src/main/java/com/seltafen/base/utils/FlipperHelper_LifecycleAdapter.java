/*
 * Routes lifecycle events to FlipperHelper: pause stops flipping and resume starts it again.
 * Destroy and every other event call nothing.
 */
package com.seltafen.base.utils;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Forwards lifecycle events to {@link FlipperHelper}.
 */
public class FlipperHelper_LifecycleAdapter implements GeneratedAdapter {
  final FlipperHelper helper;

  FlipperHelper_LifecycleAdapter(FlipperHelper helper) {
    this.helper = helper;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean hasLastCalled, MethodCallsLogger logger) {
    final boolean hasLogger = (logger != null);
    if (hasLastCalled) {
      return;
    }
    if (event == Lifecycle.Event.ON_PAUSE) {
      // When a logger is present, approveCall must allow stopFlipping before it runs; with no
      // logger it runs on every pause.
      if (!hasLogger || logger.approveCall("stopFlipping", 1)) {
        helper.stopFlipping();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      if (!hasLogger || logger.approveCall("startFlipping", 1)) {
        helper.startFlipping();
      }
      return;
    }
  }
}
