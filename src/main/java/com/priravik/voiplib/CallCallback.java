package com.priravik.voiplib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The events VoIpService broadcasts to the callbacks registered through CallControl.register,
 * shaped like an AIDL interface whose binder is always local.
 */
public interface CallCallback extends IInterface {

  void onPeer(String peer);

  void onConnected();

  void onCallEnded();

  void onCallHeld();

  void onError(String message);

  void onUri(String uri);

  void onAudioConfig();

  abstract class Stub extends Binder implements CallCallback {
    private static final String DESCRIPTOR = "com.priravik.voiplib.CallCallback";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static CallCallback asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface local = binder.queryLocalInterface(DESCRIPTOR);
      return local instanceof CallCallback ? (CallCallback) local : null;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
