/*
 * Sets up Hilt injection for ChatActivity. A context-available listener added in the constructor
 * calls inject(), which takes the activity component from componentManager() and passes this
 * activity to ChatActivityInjector, once only. After super.onCreate, injectIfNeeded keeps the
 * component's SavedStateHandleHolder and gives it view model creation extras when it is invalid;
 * onDestroy clears that holder. View models come from Hilt's activity factory, which is handed the
 * superclass default factory.
 */
package com.priravik.priravik.feature.chat;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import androidx.activity.contextaware.OnContextAvailableListener;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

public abstract class ChatActivityBase extends BaseActivity2 implements GeneratedComponentManagerHolder {

    private volatile ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;
    /**
     * Stays null if the application does not implement GeneratedComponentManager, so onDestroy
     * then has nothing to clear.
     */
    private SavedStateHandleHolder lifecycleHelper;

    ChatActivityBase() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    private void injectIfNeeded() {
        // The holder lookup needs an application-level component; without one this whole step is
        // skipped.
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            lifecycleHelper = componentManager().getSavedStateHandleHolder();
            if (lifecycleHelper.isInvalid()) {
                lifecycleHelper.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    protected void inject() {
        // The flag is set before injecting, so repeated callbacks inject at most once, even if the
        // first attempt throws.
        if (!injected) {
            injected = true;
            ((ChatActivityInjector) generatedComponent()).injectChatActivity((ChatActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lifecycleHelper != null) {
            lifecycleHelper.clear();
        }
    }

    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }
}
