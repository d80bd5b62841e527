package com.priravik.priravik.feature.delivery;

import Wc.g_2;

import Zc.c_2;
import Zc.d_2;
import Zc.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment;

import components.DeliveryOptionsPanelInjector;

/**
 * No constructors of its own, so the superclass controls the layout; inject() casts to
 * DeliveryOptionsPanel.
 */
public abstract class Hilt_DeliveryOptionsPanel extends BaseBottomSheetDialogFragment implements c_2 {
    private ContextWrapper componentContext;
    private boolean contextInjected;
    private volatile g_2 componentManager;

    private void initContext() {
        // The first context wins; later attaches reuse this wrapper and keep the first
        // contextInjected result.
        if (this.componentContext == null) {
            this.componentContext = g_2.b(super.getContext(), this);
            this.contextInjected = Sc.a_2.a(super.getContext());
        }
    }

    // Created lazily once, guarded by double-checked locking.
    public final g_2 componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected g_2 createComponentManager() {
        return new g_2(this);
    }

    private final Object componentLock = new Object();
    private boolean injected = false;

    protected void inject() {
        // Set first so the nested onAttach(Activity) call from onAttach(Context) does not inject a
        // second time.
        if (!this.injected) {
            this.injected = true;
            ((DeliveryOptionsPanelInjector) Y()).inject((DeliveryOptionsPanel) e_2.a(this));
        }
    }

    @Override
    public final Object Y() {
        return componentManager().Y();
    }

    @Override
    public Context getContext() {
        // Returns null only before the first attach and when the first init left contextInjected
        // false.
        if (super.getContext() == null && !this.contextInjected) {
            return null;
        }
        initContext();
        return this.componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return Vc.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // The check runs only after a first attach; re-attaching to a different activity fails,
        // because these fragments must not be retained.
        d_2.d(contextWrapper == null || g_2.d(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(g_2.c(inflater, this));
    }
}
