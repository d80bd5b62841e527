package com.priravik.voiplib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The call events a VoIP client listens to (voip.VoipCallAdapter), shaped like an AIDL interface
 * whose binder is always local.
 */
public interface CallListener extends IInterface {

  void onCallDisconnected();

  void onIncomingCall(String text);

  void onCallConnected();

  void onUnregistered();

  void onRegistered();

  void onStatusChanged(String text);

  void onError(String message);

  abstract class Stub extends Binder implements CallListener {
    private static final String DESCRIPTOR = "com.priravik.voiplib.CallListener";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static CallListener asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface local = binder.queryLocalInterface(DESCRIPTOR);
      return local instanceof CallListener ? (CallListener) local : null;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
