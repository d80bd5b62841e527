/*
 * Injects DeleteNotificationBroadcastReceiver from the application-wide component the first time a
 * broadcast arrives, using the Context that onReceive is given. Subclasses must call
 * super.onReceive before touching injected fields.
 */
package com.priravik.feature.notification.ui;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;

import dagger.hilt.internal.UnsafeCasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.CallSuper;

public abstract class HiltDeleteNotificationReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;
  private final Object lock = new Object();

  protected void injectIfNecessary(Context context) {
    if (!injected) {
      synchronized (lock) {
        if (!injected) {
          ((DeleteNotificationReceiverInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectReceiver((DeleteNotificationBroadcastReceiver) UnsafeCasts.unsafeCast(this));
          // Set only after injectReceiver returns, so a throw leaves it false and the next
          // broadcast retries.
          injected = true;
        }
      }
    }
  }

  @CallSuper
  @Override
  public void onReceive(Context context, Intent intent) {
    injectIfNecessary(context);
  }
}
