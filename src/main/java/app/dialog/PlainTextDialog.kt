package app.dialog

import android.content.Context
import f.a.a.a.dialog.DialogBuilder

/**
 * Shows [text] in a dialog with an OK button; nothing happens without a context.
 */
fun Context?.showPlainText(text: String) {
    this ?: return
    DialogBuilder(this).addPositiveButton().showWithMessage(text)
}
