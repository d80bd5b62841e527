/*
 * Adds Hilt activity-component access, one-time member injection and saved-state support for view
 * models to an activity built on LocalizedActivity. The constructor registers a context-available
 * listener that calls injectActivity(). That method casts generatedComponent() to
 * HtmlActivityInjector and injects this instance as an HtmlActivity. componentManager() builds the
 * ActivityComponentManager on first use, and injection, onCreate's handle setup and onDestroy's
 * release all share it.
 */
package com.priravik.feature.webview.ui;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import app.edge.LocalizedActivity;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

public abstract class HtmlActivityBase extends LocalizedActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile for the double-checked locking in componentManager(), so readers outside
     * componentLock see a fully built manager.
     */
    private volatile ActivityComponentManager componentManager;

    private final Object componentLock = new Object();
    private SavedStateHandleHolder viewModelHandle;
    private boolean injected = false;

    HtmlActivityBase(){
        // Registered in the constructor, so the listener is in place before the context-available
        // dispatch it waits for.
        registerContextListener();
    }

    private void registerContextListener(){
        addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context){
                        injectActivity();
                    }
                });
    }

    private void initViewModel() {
        // The handle is only created when the application is a GeneratedComponentManager. Otherwise it stays null.
        if (getApplication() instanceof GeneratedComponentManager) {
            viewModelHandle = componentManager().getSavedStateHandleHolder();
            // Extras are written only when isInvalid() reports true; a holder that is still valid
            // keeps what it already has.
            if (viewModelHandle.isInvalid()) {
                viewModelHandle.setExtras(getDefaultViewModelCreationExtras());
            }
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

    // Runs member injection only once.
    protected void injectActivity() {
        if (!injected) {
            // Set before the injection call; the (HtmlActivity) cast throws ClassCastException if
            // this instance is not an HtmlActivity.
            injected = true;
            ((HtmlActivityInjector) generatedComponent())
                    .injectHtmlActivity((HtmlActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's activity factory is built around the superclass factory, which is passed in as
        // the delegate.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate(), so getDefaultViewModelCreationExtras() is read from an
        // activity already past its base creation.
        initViewModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the application is not a GeneratedComponentManager, so the release is skipped.
        if (viewModelHandle != null) {
            viewModelHandle.clear();
        }
    }
}
