package com.priravik.priravik.feature.trip.call;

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

import com.priravik.priravik.ui.fragments.BottomSheetListDialogFragment;

import tripcall.CallMethodsPanelInjector;

public abstract class Hilt_CallMethodsPanel extends BottomSheetListDialogFragment implements c_2 {
    /**
     * Set once and kept, so repeated attaches reuse the first wrapper and getContext stays stable.
     */
    private ContextWrapper contextWrapper;

    /**
     * Taken from the base context at first initialisation and not refreshed afterwards.
     */
    private boolean disableGetContextFix;

    private void initializeComponentContext() {
        if (contextWrapper == null) {
            contextWrapper = g_2.b(super.getContext(), this);
            disableGetContextFix = Sc.a_2.a(super.getContext());
        }
    }

    @Override
    public final Object Y() {
        return componentManager().Y();
    }

    @Override
    public Context getContext() {
        // A null base context means not attached; this returns null then unless
        // disableGetContextFix is set.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return Vc.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    protected g_2 createComponentManager() {
        return new g_2(this);
    }

    private volatile g_2 componentManager;

    private final Object componentManagerLock = new Object();

    public final g_2 componentManager() {
        // Double-checked: the volatile field lets later calls skip the lock, and the inner check
        // stops two threads creating separate managers.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    @Override
    public void onAttach(Context context) {
        // With an activity host, super.onAttach(context) also invokes onAttach(Activity), so the
        // re-attach check runs before the wrapper is built.
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflation for this panel uses the context from g_2.c instead of the host's plain
        // context.
        return inflater.cloneInContext(g_2.c(inflater, this));
    }

    private boolean injected = false;

    protected void inject() {
        // Both onAttach overloads reach here; the flag keeps injection to once per instance.
        if (!injected) {
            injected = true;
            ((CallMethodsPanelInjector) Y()).injectCallMethodsPanel((CallMethodsPanel) e_2.a(this));
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Holds on first attach, with no wrapper yet, or when re-attached to the same activity; a
        // different activity means the panel was retained past its host.
        d_2.d(contextWrapper == null || g_2.d(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
