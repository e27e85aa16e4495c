/*
 * Routes lifecycle events to CountDownTimerHelper: pause pauses the timer, resume resumes it and
 * destroy stops it. Any other event, including stop, calls nothing.
 */
package com.seltafen.base.utils;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Forwards lifecycle events to {@link CountDownTimerHelper}.
 */
public class CountDownTimerHelper_LifecycleAdapter implements GeneratedAdapter {
  final CountDownTimerHelper helper;

  CountDownTimerHelper_LifecycleAdapter(CountDownTimerHelper helper) {
    this.helper = helper;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean hasLastCalled, MethodCallsLogger logger) {
    final boolean hasLogger = (logger != null);
    // A true hasLastCalled skips the whole dispatch.
    if (hasLastCalled) {
      return;
    }
    if (event == Lifecycle.Event.ON_PAUSE) {
      // With a null logger, each matching event calls the helper directly; otherwise approveCall
      // must first allow the named method.
      if (!hasLogger || logger.approveCall("pauseTimer", 1)) {
        helper.pauseTimer();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      if (!hasLogger || logger.approveCall("resumeTimer", 1)) {
        helper.resumeTimer();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall("stopTimer", 1)) {
        helper.stopTimer();
      }
      return;
    }
  }
}
