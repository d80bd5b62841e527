package com.priravik.priravik.feature.chat;

/**
 * The component from Y() must implement this, or ChatActivityBase.inject() fails its cast.
 */
public interface ChatActivityInjector {
    void injectChatActivity(ChatActivity activity);
}
