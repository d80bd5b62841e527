package com.priravik.feature.push.google;

/**
 * BasePushService casts the result of Y() to this type; any other type fails with
 * ClassCastException.
 */
public interface PushServiceInjector {
    void injectService(PushService service);
}
