package com.priravik.priravik.feature.chat;

import app.chat.ChatScreenListener;

/**
 * The setter names differ from the fields they write: setPresenter fills analytics, setRouter
 * fills viewModelFactory.
 */
public final class ChatActivityFieldsInjector {

    public static void setPresenter(ChatActivity instance, ChatScreenListener presenter) {
        instance.analytics = presenter;
    }

    public static void setRouter(ChatActivity instance, ChatViewModelFactory router) {
        instance.viewModelFactory = router;
    }
}
