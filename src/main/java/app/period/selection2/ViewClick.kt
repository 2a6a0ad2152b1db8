package app.period.selection2

import android.view.View
import app.auth.session.setOnClick

/**
 * Click listener that ignores repeated taps, as setOnClick does.
 */
fun View.click(listener: (View) -> Unit) = setOnClick(listener)
