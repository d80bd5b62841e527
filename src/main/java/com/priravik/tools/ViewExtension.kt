package com.priravik.tools

import android.graphics.drawable.Drawable
import android.view.View

/**
 * View helpers for adapters that rebind rows: a null view is skipped.
 */
object ViewExtension {

    fun setBackground(view: View?, drawable: Drawable?) {
        view?.background = drawable
    }

    fun setVisibility(view: View?, visibility: Int) {
        if (view != null && view.visibility != visibility) {
            view.visibility = visibility
        }
    }
}
