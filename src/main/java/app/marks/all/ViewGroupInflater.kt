/*
 * Gives the delegate an inflater from the parent's context, so rows use that context's theme.
 */
package app.marks.all

import android.view.LayoutInflater
import android.view.ViewGroup

object ViewGroupInflater : (ViewGroup) -> LayoutInflater {

    override fun invoke(parent: ViewGroup) =
        LayoutInflater.from(parent.context)
}
