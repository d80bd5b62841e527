/*
 * Builds alert dialogs with the alertDialog DSL. Each one sets a message, a cancel callback, and
 * one or two string-resource buttons that run the given lambdas. Every callback defaults to a
 * no-op.
 */
package dialog

import android.content.Context
import app.res.StringIds
import dialog2.alertDialog

fun Context.newConfirmDialog(
    message: String,
    onPositive: () -> Unit = {},
    onCancel: () -> Unit = {}
) = alertDialog {
    this.message = message
    options {
        // A bare onCancel would resolve to the function parameter, so this. picks the options
        // builder's method instead.
        this.onCancel(onCancel)
    }
    buttons {
        addButton(getString(StringIds.string_dialog_action_button)) {
            onPositive()
        }
    }
}

fun Context.newThreeButtonDialog(
    message: String,
    onPositive: () -> Unit = {},
    onNegative: () -> Unit = {},
    onCancel: () -> Unit = {}
) = alertDialog {
    this.message = message
    options {
        this.onCancel(onCancel)
    }
    buttons {
        addDefaultStyleButton(getString(StringIds.string_dialog_primary_button)) {
            onPositive()
        }
        addButton(getString(StringIds.string_dialog_action_button)) {
            onNegative()
        }
    }
}
