/*
 * Fragment-component entry point; WebViewFragmentBase casts its component to this type to inject a
 * WebViewFragment.
 */
package com.priravik.feature.webview.ui;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface WebViewFragmentInjector {
    void injectWebViewFragment(WebViewFragment fragment);
}
