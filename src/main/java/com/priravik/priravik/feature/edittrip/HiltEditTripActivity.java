package com.priravik.priravik.feature.edittrip;

import Wc.h_2;

import Zc.b_2;
import Zc.c_2;
import Zc.e_2;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

public abstract class HiltEditTripActivity extends BaseActivity2 implements c_2 {
    private h_2 retainedComponentHandle;
    HiltEditTripActivity() {
        // Registers in the constructor so injection happens when the context is available, before
        // EditTripActivity's onCreate code after super.
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new d.b_2() {
            @Override
            public void a(Context context) {
                HiltEditTripActivity.this.inject();
            }
        });
    }

    private void injectIfNecessary() {
        // Only a b_2 application gets a retained handle; otherwise onDestroy releases nothing.
        if (getApplication() instanceof b_2) {
            this.retainedComponentHandle = componentManager().b();
            if (this.retainedComponentHandle.b()) {
                this.retainedComponentHandle.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    protected void inject() {
        // Set before the call so a second call does nothing; main thread only.
        if (!this.injected) {
            this.injected = true;
            ((EditTripActivityInjector) Y()).inject((EditTripActivity) e_2.a(this));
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
        // Null when injectIfNecessary skipped its work; otherwise released after super.onDestroy.
        h_2 componentModule = this.retainedComponentHandle;
        if (componentModule != null) {
            componentModule.a();
        }
    }
}
