package com.priravik.priravik.feature.chat;

import app.chat.ChatScreenListener;

/**
 * Each setter fills the field it is named after.
 */
public final class ChatActivityFieldsInjector {

    public static void setAnalytics(ChatActivity instance, ChatScreenListener analytics) {
        instance.analytics = analytics;
    }

    public static void setViewModelFactory(ChatActivity instance, ChatViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
