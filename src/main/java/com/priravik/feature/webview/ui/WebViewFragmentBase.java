package com.priravik.feature.webview.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Wraps the host context, injects members on attach, and builds its component manager at most
 * once.
 */
public abstract class WebViewFragmentBase extends Fragment implements Zc.c_2 {
    private ContextWrapper contextWrapper;
    private boolean contextInjected;

    private volatile Wc.g_2 componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    WebViewFragmentBase(){
    }

    WebViewFragmentBase(int contentLayoutId) {
        super(contentLayoutId);
    }

    private void initContext() {
        // The wrapper and contextInjected are computed on the first call only. Later calls keep
        // those values even if the host context changes.
        if (contextWrapper == null) {
            contextWrapper = Wc.g_2.b(super.getContext(), this);
            contextInjected = Sc.a_2.a(super.getContext());
        }
    }

    @Override
    public final Object Y() {
        return getComponentManager().Y();
    }

    @Override
    public Context getContext() {
        // Returns null before attach unless contextInjected was set. Otherwise it always returns
        // the wrapper, never the raw base context.
        if (super.getContext() == null && !contextInjected) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return Vc.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // A wrapper left from an earlier attach must map back to this same activity. Reattaching
        // to a different one fails this check, as the message states.
        Zc.d_2.d(wrapper == null || Wc.g_2.d(wrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initContext();
        // Both onAttach overloads inject. The injected flag limits injection to one run.
        injectFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        injectFragment();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Returns a clone, so the base inflater is unchanged and views inflated here get the
        // supplied context.
        return inflater
                .cloneInContext(
                        Wc.g_2.c(inflater, this));
    }

    public final Wc.g_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected Wc.g_2 createComponentManager() {
        return new Wc.g_2(this);
    }

    // Runs member injection only once.
    protected void injectFragment() {
        if (!injected) {
            // Set before the injector call, so a repeated attach or a re-entrant call does
            // nothing.
            injected = true;
            ((WebViewFragmentInjector) Y())
                    .injectWebViewFragment((WebViewFragment) Zc.e_2.a(this));
        }
    }
}
