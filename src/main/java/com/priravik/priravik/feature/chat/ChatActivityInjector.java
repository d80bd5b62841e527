package com.priravik.priravik.feature.chat;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * The component from generatedComponent() must implement this, or ChatActivityBase.inject() fails its cast.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface ChatActivityInjector {
    void injectChatActivity(ChatActivity activity);
}
