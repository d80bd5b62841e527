package com.priravik.priravik.feature.chat;

import Wc.ActivityComponentManager;
import Wc.h_2;

import Zc.c_2;
import Zc.UnsafeCasts;

import d.OnContextAvailableListener;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

/**
 * Injects ChatActivity once, through the context-available callback, with a lazily created
 * component manager.
 */
public abstract class ChatActivityBase extends BaseActivity2 implements c_2 {

    /**
     * Volatile so the double-checked read in componentManager() never returns a partly constructed
     * manager.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;
    private h_2 lifecycleHelper;

    /**
     * Injection is tied to the context-available event, so the listener is added as early as the
     * constructor.
     */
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
        // Other application types skip this, and onDestroy then finds lifecycleHelper null.
        if (getApplication() instanceof Zc.b_2) {
            lifecycleHelper = componentManager().b();
            if (lifecycleHelper.b()) {
                lifecycleHelper.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    protected void inject() {
        if (!injected) {
            // Flag set first, so a nested inject() call cannot run the injection twice.
            injected = true;
            ((ChatActivityInjector) Y()).injectChatActivity((ChatActivity) UnsafeCasts.a(this));
        }
    }

    @Override
    public final Object Y() {
        return componentManager().Y();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return Vc.a_2.a(this, super.getDefaultViewModelProviderFactory());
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
            lifecycleHelper.a();
        }
    }

    /**
     * Only the first caller takes the lock and creates the manager.
     */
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
