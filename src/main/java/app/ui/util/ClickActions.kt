package app.ui.util

import android.view.View
import app.auth.session.setSafeOnClickListener

/** Runs action on clicks of view, dropping repeated taps (see setSafeOnClickListener). */
fun setClickAction(view: View, action: (View) -> Unit) {
    view.setSafeOnClickListener(action)
}
