package com.priravik.priravik.feature.chat;

/**
 * The component from generatedComponent() must implement this, or ChatActivityBase.inject() fails its cast.
 */
public interface ChatActivityInjector {
    void injectChatActivity(ChatActivity activity);
}
