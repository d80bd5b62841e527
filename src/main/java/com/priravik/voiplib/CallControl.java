package com.priravik.voiplib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The call control that VoIpService hands to bound clients, shaped like an AIDL interface. The
 * service runs in the app's own process, so the binder is always local: asInterface gives back the
 * service's own Stub, and any other binder gives null.
 */
public interface CallControl extends IInterface {

  String getIncomingMessage();

  /**
   * One of the codes that voip.CallStateUtils names (0 DISCONNECTED ... 6 IN_CALL).
   */
  int getState();

  void registerAccount(String login, String password, String registrar);

  void notifyAudioConfig();

  void enableRegistration();

  void disableRegistration();

  void answerCall();

  void hangUpCall();

  void rejectCall();

  void disconnectCall();

  void sendDtmf(String digit);

  void register(CallCallback callback);

  void unregister(CallCallback callback);

  /**
   * The call screen service hands itself over once bound, to get the call events.
   */
  default void setCallService(CallCallback service) {
    register(service);
  }

  /**
   * An incoming call that stayed unanswered too long is ended.
   */
  default void onConnectTimeout() {
    disconnectCall();
  }

  /**
   * The audio output changed (e.g. a Bluetooth headset came or went): the clients are told to
   * apply the audio configuration again.
   */
  default void updateAudioRoute() {
    notifyAudioConfig();
  }

  abstract class Stub extends Binder implements CallControl {
    private static final String DESCRIPTOR = "com.priravik.voiplib.CallControl";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static CallControl asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface local = binder.queryLocalInterface(DESCRIPTOR);
      return local instanceof CallControl ? (CallControl) local : null;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
