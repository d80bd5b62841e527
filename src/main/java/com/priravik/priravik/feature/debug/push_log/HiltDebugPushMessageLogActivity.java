package com.priravik.priravik.feature.debug.push_log;

import Wc.h_2;

import Zc.b_2;
import Zc.c_2;
import Zc.e_2;

import app.edge.LocalizedActivity;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

public abstract class HiltDebugPushMessageLogActivity extends LocalizedActivity implements c_2 {
    private h_2 retainedComponentHandle;
    HiltDebugPushMessageLogActivity() {
        // Registered in the constructor so inject() runs when the context becomes available,
        // before code after super.onCreate.
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new d.b_2() {
            @Override
            public void a(Context context) {
                HiltDebugPushMessageLogActivity.this.inject();
            }
        });
    }

    private void injectIfNecessary() {
        // Skipped unless the application is a b_2; retainedComponentHandle then stays null and
        // onDestroy has nothing to release.
        if (getApplication() instanceof b_2) {
            this.retainedComponentHandle = componentManager().b();
            if (this.retainedComponentHandle.b()) {
                this.retainedComponentHandle.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    // Created lazily once, guarded by double-checked locking.
    public final Wc.a_2 componentManager() {
        if (this.activityComponentManager == null) {
            synchronized (this.componentLock) {
                if (this.activityComponentManager == null) {
                    this.activityComponentManager = createComponentManager();
                }
            }
        }
        return this.activityComponentManager;
    }

    protected Wc.a_2 createComponentManager() {
        return new Wc.a_2(this);
    }

    protected void inject() {
        // Set before the call, so the context listener and any later call inject at most once.
        if (!this.injected) {
            this.injected = true;
            ((DebugPushMessageLogActivityInjector) Y()).inject((DebugPushMessageLogActivity) e_2.a(this));
        }
    }

    private volatile Wc.a_2 activityComponentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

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
        injectIfNecessary();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released only after super.onDestroy; null when injectIfNecessary skipped its work.
        h_2 componentModule = this.retainedComponentHandle;
        if (componentModule != null) {
            componentModule.a();
        }
    }
}
