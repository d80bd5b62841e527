package com.priravik.feature.webview.ui;

import app.edge.LocalizedActivity;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

/**
 * Injects members once the context becomes available, creates the view-model handle in onCreate
 * and releases it in onDestroy.
 */
public abstract class WebViewActivityBase extends LocalizedActivity implements Zc.c_2 {
    private volatile Wc.a_2 componentManager;

    private final Object componentLock = new Object();
    private Wc.h_2 viewModelHandle;
    private boolean injected = false;

    WebViewActivityBase(){
        // Registered from the constructor so the listener exists before any context is delivered.
        registerContextListener();
    }

    private void registerContextListener(){
        addOnContextAvailableListener(
                new d.b_2() {
                    @Override
                    public void a(Context context){
                        injectActivity();
                    }
                });
    }

    private void initViewModel() {
        // The handle is only created when the application is a Zc.b_2. Otherwise it stays null.
        if (getApplication() instanceof Zc.b_2) {
            viewModelHandle = getComponentManager().b();
            if (viewModelHandle.b()) {
                viewModelHandle.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    public final Wc.a_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected Wc.a_2 createComponentManager() {
        return new Wc.a_2(this);
    }

    // Runs member injection only once.
    protected void injectActivity() {
        if (!injected) {
            // Set before the injector call, so a second callback or a re-entrant call does
            // nothing.
            injected = true;
            ((WebViewActivityInjector) Y())
                    .injectWebViewActivity((WebViewActivity) Zc.e_2.a(this));
        }
    }

    @Override
    public final Object Y() {
        return getComponentManager().Y();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return Vc.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which in ComponentActivity delivers the context-available
        // callback, so members are injected first.
        initViewModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the application is not a Zc.b_2, so the release is skipped.
        if (viewModelHandle != null) {
            viewModelHandle.a();
        }
    }
}
