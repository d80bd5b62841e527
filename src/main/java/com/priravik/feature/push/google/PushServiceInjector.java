/*
 * Service-component entry point; BasePushService casts its component to this type to inject a
 * PushService.
 */
package com.priravik.feature.push.google;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;

@EntryPoint
@InstallIn(ServiceComponent.class)
public interface PushServiceInjector {
    void injectService(PushService service);
}
