/*
 * Binds a FrameLayout-rooted screen holding a WebView and a top-block status panel. inflate builds
 * the tree and passes its root to bind. bind finds both children by id and wraps the panel view in
 * a TopBlockBinding. A missing child throws an exception naming its resource.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import blocks.TopBlockBinding;
import res.R;
import androidx.viewbinding.ViewBindings;

public final class WebViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final WebView webView;

    @NonNull
    public final TopBlockBinding statusPanel;

    private WebViewBinding(@NonNull FrameLayout rootView, @NonNull WebView webView,
            @NonNull TopBlockBinding statusPanel) {
        this.rootView = rootView;
        this.webView = webView;
        this.statusPanel = statusPanel;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WebViewBinding bind(@NonNull View rootView) {
        // A missing child view breaks out with its id for the error below.
        int id;
        // The WebView is checked first, so if both children are absent the message names web_view.
        missingId: {
            id = R.id.web_view;
            WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            id = R.id.web_status_panel;
            View viewStatusPanel = ViewBindings.findChildViewById(rootView, id);
            if (viewStatusPanel == null) {
                break missingId;
            }
            TopBlockBinding statusPanel = TopBlockBinding.bind(viewStatusPanel);

            // The FrameLayout cast of the root happens only after both children are found.
            return new WebViewBinding((FrameLayout) rootView, webView, statusPanel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static WebViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the root gets no layout params and stays unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WebViewBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // A null parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.web_view_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
