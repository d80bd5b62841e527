package com.priravik.priravik.feature.trip.cancel;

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

import app.trip.cancel.CancelReasonsPanelInjector;

public abstract class Hilt_CancelReasonsPanel extends BottomSheetListDialogFragment implements c_2 {
    /**
     * Created once and reused, so every later getContext call returns this same wrapper.
     */
    private ContextWrapper contextWrapper;

    /**
     * Read only at first initialisation, from the base context present then.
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
        // Before attach or after detach this returns null, unless disableGetContextFix is set.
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
        // The volatile read skips locking once set; the second check inside the lock keeps
        // creation to exactly one manager.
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
        // For an activity host, super.onAttach(context) first runs the deprecated
        // onAttach(Activity), so its check sees no wrapper yet.
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated for this panel use the context from g_2.c rather than the host's.
        return inflater.cloneInContext(g_2.c(inflater, this));
    }

    private boolean injected = false;

    protected void inject() {
        // Called from both onAttach overloads; the flag keeps injection to once.
        if (!injected) {
            injected = true;
            ((CancelReasonsPanelInjector) Y()).injectCancelReasonsPanel((CancelReasonsPanel) e_2.a(this));
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Passes on first attach or on re-attach to the same activity; a different activity means
        // the panel outlived its host.
        d_2.d(contextWrapper == null || g_2.d(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
